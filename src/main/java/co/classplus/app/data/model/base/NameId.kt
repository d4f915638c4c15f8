package co.classplus.app.data.model.base

/** An item that a list offers for choosing: its name and id. */
class NameId(var name: String?, var id: Int)
