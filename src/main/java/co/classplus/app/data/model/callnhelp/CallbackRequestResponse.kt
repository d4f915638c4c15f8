/*
 * An empty class with no fields or methods.
 */
package co.classplus.app.data.model.callnhelp

class CallbackRequestResponse
