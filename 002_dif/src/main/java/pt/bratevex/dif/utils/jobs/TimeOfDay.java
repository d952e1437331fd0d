/*
 * Holds an hour and minutes pair, given as two ints or parsed from text, and formats it back as
 * hour:minutes.
 */
package pt.bratevex.dif.utils.jobs;

public class TimeOfDay {
    private int hour;
    private int minutes;

    public TimeOfDay(int hour, int minutes) {
        this.hour = hour;
        this.minutes = minutes;
    }

    /**
     * @param time
     *            the time as "hour" or "hour:minutes"
     */
    public TimeOfDay(String time) {
        // Only exactly two parts set minutes, so "8:30:15" gives minutes 0; non-numeric parts
        // throw NumberFormatException.
        String[] splitHour = time.split(":");
        this.hour = new Integer(splitHour[0]);
        if (splitHour.length == 2)
            this.minutes = new Integer(splitHour[1]);
        else
            this.minutes = 0;
    }

    /**
     * Not zero-padded: hour 9 and minutes 5 give "9:5".
     */
    public String asString() {
        return getHour() + ":" + getMinutes();
    }

    public int getHour() {
        return this.hour;
    }

    public int getMinutes() {
        return this.minutes;
    }
}
