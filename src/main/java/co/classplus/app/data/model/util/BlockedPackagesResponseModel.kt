/*
 * Holds two lists of package-name strings, both non-null and empty by default.
 */
package co.classplus.app.data.model.util

class BlockedPackagesResponseModel {
    var data = Data()

    class Data {
        var blockedPackages = ArrayList<String>()
        var cmsBlockedPackages = ArrayList<String>()
    }
}
