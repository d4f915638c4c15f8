/*
 * A memberless class; it keeps nothing.
 */
package co.classplus.app.data.model.credit

class CreditInfoModel
