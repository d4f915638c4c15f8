/*
 * Has no members, so its instances carry only their type.
 */
package co.classplus.app.data.model.counselling

class CounsellingModel
