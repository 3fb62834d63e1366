/*
 * Lets a caller restyle a calendar cell view for the date it shows.
 */
package com.dorratro.ma.view;

import java.util.Date;

public interface CalendarCellDecorator {
    void decorate(CalendarCellView cell, Date date);
}
