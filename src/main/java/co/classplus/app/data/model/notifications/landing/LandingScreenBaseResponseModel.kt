/*
 * Declares a class with no body: no fields, no methods and no constructor parameters.
 */
package co.classplus.app.data.model.notifications.landing

class LandingScreenBaseResponseModel
