package co.classplus.app.data.model.calendarview

/** A day of a date strip: its short day name, day of the month, date ("yyyy-MM-dd") and whether it is the chosen one. */
class VerticalDayModelSelected(var dayName: String?, var dayOfMonth: Int, var date: String?, var isSelected: Boolean)
