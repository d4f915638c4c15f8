/*
 * An empty class: no properties, no constructor parameters, no methods.
 */
package co.classplus.app.data.model.antmedia

class SubmitPollData
