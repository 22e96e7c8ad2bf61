/*
 * Fills a fixed header layout from one Contact. The constructor inflates the layout into the view
 * itself, so setData can look its children up by id.
 */
package com.dorvelor.astrologyapp.gui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AstroDates;
import app.ads.ZodiacIcons;
import app.contacts.Contact;

import astro.dignity.Planet;

import com.dorvelor.astrologyapp.R;

/**
 * The person at the top of the overview: Sun-sign icon, name, birth date and time, birth place.
 */
public class UserInfoView extends LinearLayout {

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_info, this);
    }

    /**
     * The icon is the sign of the Sun in the contact's radix chart, so the contact must have one.
     */
    public void setData(Contact contact) {
        ((ImageView) findViewById(R.id.iv_user_info_sign)).setImageResource(
                ZodiacIcons.getZodiacDrawable(contact.getRadix().getPlanet(Planet.PlanetName.Sun).getSign()));
        ((TextView) findViewById(R.id.tv_user_info_name)).setText(contact.getDisplayName());
        // The date is formatted with a fixed 12:00; the real birth time is added only when it is
        // known.
        String born = AstroDates.formatDateTime(contact.getBirthYear(), contact.getBirthMonth(), contact.getBirthDay(), 12, 0);
        // Birth time and place go together: without them no time is appended and the place line is
        // set empty, so an earlier contact's place doesn't remain.
        if (contact.isBirthPlaceAndTimeGiven()) {
            born += " " + AstroDates.formatTimeOnToday(contact.getBirthHourOfDay(), contact.getBirthMinuteOfDay());
        }
        ((TextView) findViewById(R.id.tv_user_info_birth)).setText(born);
        ((TextView) findViewById(R.id.tv_user_info_place)).setText(contact.isBirthPlaceAndTimeGiven() ? contact.getBirthPlaceName() : "");
    }
}
