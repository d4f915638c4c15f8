/*
 * Declares an empty class with no properties, constructor or methods.
 */
package app.ui.live.session.model

class LiveSessionBody
