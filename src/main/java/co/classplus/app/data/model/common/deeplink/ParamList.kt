package co.classplus.app.data.model.common.deeplink

/** The parameters that a link to a live session carries. */
class ParamList(val entityName: String?, val rejoin: Boolean?)
