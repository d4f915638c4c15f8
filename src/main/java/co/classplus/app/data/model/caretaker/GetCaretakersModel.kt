/*
 * Has no members, so its instances hold nothing.
 */
package co.classplus.app.data.model.caretaker

class GetCaretakersModel
