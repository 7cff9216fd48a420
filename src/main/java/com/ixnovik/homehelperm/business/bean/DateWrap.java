package com.ixnovik.homehelperm.business.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A day offered by the time picker wheel, which shows its toString.
 */
public class DateWrap implements Serializable {

    private Date date;

    public DateWrap(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        // A new formatter for each call. The year is dropped, so 5 March shows as "03月05日" in
        // every year. A null date fails here.
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }
}
