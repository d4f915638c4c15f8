/*
 * Holds a lateinit FeeSettings whose tax is a Float that defaults to 0.
 */
package co.classplus.app.data.model.payments.settings

class FeeSettingsModel {
    lateinit var feeSettings: FeeSettings

    class FeeSettings {
        var tax: Float = 0f
    }
}
