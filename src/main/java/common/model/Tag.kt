package common.model

/** A tag of the organisation: its id and name. */
class Tag(val id: Int, val name: String?)
