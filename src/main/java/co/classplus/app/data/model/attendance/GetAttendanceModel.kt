/*
 * A memberless class; instances differ only by identity.
 */
package co.classplus.app.data.model.attendance

class GetAttendanceModel
