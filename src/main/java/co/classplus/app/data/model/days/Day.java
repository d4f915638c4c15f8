/*
 * Holds a weekday's number, whether it is chosen, and its start and end times, and counts the
 * chosen days in a list.
 */
package co.classplus.app.data.model.days;

import java.util.ArrayList;

/** A day of the week, whether it is chosen, and its class times ("HH:mm"). */
public class Day {
    private boolean selected;
    private int dayNumber;
    private String dayStartTime;
    private String dayEndTime;

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public int getDayNumber() { return dayNumber; }
    public void setDayNumber(int dayNumber) { this.dayNumber = dayNumber; }
    public String getDayStartTime() { return dayStartTime; }
    public void setDayStartTime(String dayStartTime) { this.dayStartTime = dayStartTime; }
    public String getDayEndTime() { return dayEndTime; }
    public void setDayEndTime(String dayEndTime) { this.dayEndTime = dayEndTime; }

    /**
     * Counts the days whose selected flag is set: a list of three days with two chosen gives 2. An
     * empty list gives 0, and a null list throws when the loop starts.
     */
    public static int getSelectedDaysCount(ArrayList<Day> days) {
        int count = 0;
        for (Day day : days) if (day.isSelected()) count++;
        return count;
    }
}
