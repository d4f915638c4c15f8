/*
 * Wraps a list of NameId items under data; both start out empty, not null.
 */
package co.classplus.app.data.model.base

class NameIdModel {
    var data: Data = Data()

    class Data {
        var list: ArrayList<NameId> = ArrayList()
    }
}
