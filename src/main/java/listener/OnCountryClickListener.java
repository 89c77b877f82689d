package listener;

import com.britevik.future.country.model.IFuturePinYin;

import java.util.List;

/**
 * Hears the countries selected after a click in the country list.
 */
public interface OnCountryClickListener {
    void onCountryClick(List<IFuturePinYin> item);
}
