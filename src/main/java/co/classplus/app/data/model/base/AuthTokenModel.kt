/*
 * authToken is lateinit, so reading it before it is set throws; the token and its expiry may be
 * null.
 */
package co.classplus.app.data.model.base

class AuthTokenModel {
    lateinit var authToken: AuthToken

    class AuthToken {
        var token: String? = null
        var tokenExpiryTime: String? = null
    }
}
