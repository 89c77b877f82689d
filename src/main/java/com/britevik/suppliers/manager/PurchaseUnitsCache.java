/*
 * Caches purchase option lists (trade types, currencies, price units, payments, transport,
 * packing, inspection, file types and recommended entries) in one shared instance, as parallel key
 * and value string arrays. save writes the whole PurchaseUnits object to MmkvStore under
 * "PurchaseUnits" as hex text of its Java serialization, then splits each list into arrays with
 * toKeys and toValues. Each getter first calls restoreIfEmpty on its own array, and an empty array
 * makes that method read the stored text back and refill every array through applyUnits. A key and
 * a value at the same index come from the same entry, which is what translate relies on.
 */
package com.britevik.suppliers.manager;

import android.text.TextUtils;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.module.purchase.BasePurchaseUtil;
import com.britevik.suppliers.module.purchase.PurchaseUnit;
import com.britevik.suppliers.module.purchase.PurchaseUnits;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class PurchaseUnitsCache {
  /**
   * Created eagerly when the class loads; the private constructor keeps it the only instance, so
   * all callers share the arrays below.
   */
  private static final PurchaseUnitsCache INSTANCE = new PurchaseUnitsCache();
  /**
   * Every array starts zero-length, and restoreIfEmpty reads a zero-length array as not loaded
   * yet.
   */
  private String[] tradeTypeValues = new String[0];
  private String[] tradeTypeValuesAlt = new String[0];
  private String[] currencyValues = new String[0];
  private String[] currencyValuesAlt = new String[0];
  private String[] priceUnitSinKeys = new String[0];
  private String[] priceUnitSinValues = new String[0];
  private String[] priceUnitCnKeys = new String[0];
  private String[] priceUnitCnValues = new String[0];
  private String[] priceUnitPlusKeys = new String[0];
  private String[] priceUnitPlusValues = new String[0];
  private String[] paymentValues = new String[0];
  private String[] paymentValuesAlt = new String[0];
  private String[] modeOfTransportKeys = new String[0];
  private String[] modeOfTransportValues = new String[0];
  private String[] modesOfPackingKeys = new String[0];
  private String[] modesOfPackingValues = new String[0];
  private String[] qualityInspectionKeys = new String[0];
  private String[] qualityInspectionValues = new String[0];
  private String[] fileTypeKeys = new String[0];
  private String[] fileTypeValues = new String[0];
  private String[] priceUnitRecommendEnKeys = new String[0];
  private String[] priceUnitRecommendEnValues = new String[0];
  private String[] priceUnitRecommendCnKeys = new String[0];
  private String[] priceUnitRecommendCnValues = new String[0];
  private String[] tradeTypeRecommendKeys = new String[0];
  private String[] tradeTypeRecommendValues = new String[0];
  private String[] paymentRecommendKeys = new String[0];
  private String[] paymentRecommendValues = new String[0];

  private PurchaseUnitsCache() {
  }

  /**
   * Copies each entry's value in list order, so index i here matches index i of toKeys for the
   * same list; an empty list gives a zero-length array.
   */
  private String[] toValues(ArrayList<BasePurchaseUtil> contents) {
    String values[] = new String[] {};
    ArrayList<String> valueLists = new ArrayList<String>();
    int listLength = contents.size();
    for (int i = 0; i < listLength; i++) {
      valueLists.add(contents.get(i).value);
    }
    return valueLists.toArray(values);
  }

  /**
   * Replaces all 28 arrays from content in one pass, each with a new array; when content is null
   * every array keeps its current contents.
   */
  private void applyUnits(PurchaseUnits units) {
    PurchaseUnit unit = units.content;
    if (unit != null) {
      // The Alt arrays are built from the same list as their partner, so they hold equal strings
      // in separate arrays.
      tradeTypeValues = toValues(unit.tradetype);
      tradeTypeValuesAlt = toValues(unit.tradetype);
      currencyValues = toValues(unit.currency);
      currencyValuesAlt = toValues(unit.currency);
      priceUnitSinKeys = toKeys(unit.priceunit_sin);
      priceUnitSinValues = toValues(unit.priceunit_sin);
      priceUnitCnKeys = toKeys(unit.priceunit_cn);
      priceUnitCnValues = toValues(unit.priceunit_cn);
      priceUnitPlusKeys = toKeys(unit.priceunit_plus);
      priceUnitPlusValues = toValues(unit.priceunit_plus);
      paymentValues = toValues(unit.payment);
      paymentValuesAlt = toValues(unit.payment);
      modeOfTransportKeys = toKeys(unit.modeoftransport);
      modeOfTransportValues = toValues(unit.modeoftransport);
      modesOfPackingKeys = toKeys(unit.modesofpacking);
      modesOfPackingValues = toValues(unit.modesofpacking);
      qualityInspectionKeys = toKeys(unit.qualityinspection);
      qualityInspectionValues = toValues(unit.qualityinspection);
      fileTypeKeys = toKeys(unit.filetype);
      fileTypeValues = toValues(unit.filetype);
      priceUnitRecommendEnKeys = toKeys(unit.priceunit_recommend_en);
      priceUnitRecommendEnValues = toValues(unit.priceunit_recommend_en);
      priceUnitRecommendCnKeys = toKeys(unit.priceunit_recommend_cn);
      priceUnitRecommendCnValues = toValues(unit.priceunit_recommend_cn);
      tradeTypeRecommendKeys = toKeys(unit.tradetype_recommend);
      tradeTypeRecommendValues = toValues(unit.tradetype_recommend);
      paymentRecommendKeys = toKeys(unit.payment_recommend);
      paymentRecommendValues = toValues(unit.payment_recommend);
    }
  }

  // Reloads the cached units (hex-encoded serialized object) when the requested array is still empty.
  private void restoreIfEmpty(String[] strings) {
    // A non-empty array was already filled by save or an earlier restore, so the stored text is
    // not parsed again.
    if (strings.length != 0) {
      return;
    }

    // Nothing stored yet gives the empty default, and the arrays stay as they are.
    String mysteriousString = MmkvStore.getString("PurchaseUnits", "");
    if (TextUtils.isEmpty(mysteriousString)) {
      return;
    }

    // Two hex digits make one byte, so a 6-character string gives 3 bytes.
    byte[] mysteriousBytes = new byte[mysteriousString.length() / 2];
    for (int i = 0; i < mysteriousBytes.length; ++i) {
      // parseInt returns 0 to 255 and the cast wraps the upper half, e.g. "ff" gives 255 and then
      // -1, reversing the %02x step in saveToCache.
      byte b =
          (byte)
              Integer.parseInt(mysteriousString.substring(i * 2, i * 2 + 2), 16);
      mysteriousBytes[i] = b;
    }

    ByteArrayInputStream bis = new ByteArrayInputStream(mysteriousBytes);
    ObjectInputStream ois = null;
    try {
      ois = new ObjectInputStream(bis);
      // One read refills every array through applyUnits, not only the one the getter asked about.
      PurchaseUnits units = (PurchaseUnits) ois.readObject();
      applyUnits(units);
    } catch (StreamCorruptedException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } finally {
      try {
        // ois stays null when the ObjectInputStream constructor itself threw, so there is nothing
        // to close.
        if (ois != null) {
          ois.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private void saveToCache(PurchaseUnits u) {
    PurchaseUnit unit = u.content;
    // With no content nothing is written, and any text stored earlier stays in place.
    if (unit == null) {
      return;
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      ObjectOutputStream oos = new ObjectOutputStream(bos);
      oos.writeObject(u);

      byte[] mysteriousBytes = bos.toByteArray();
      StringBuilder mysteriousString = new StringBuilder();
      for (byte b : mysteriousBytes) {
        // %02x pads each byte to two lowercase hex digits and prints a negative byte as unsigned,
        // e.g. -1 becomes "ff", so the text length is always twice the byte count.
        mysteriousString.append(String.format("%02x", b));
      }

      MmkvStore.putString("PurchaseUnits", mysteriousString.toString());
      oos.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static PurchaseUnitsCache getInstance() {
    return INSTANCE;
  }

  /**
   * Same walk as toValues but collects each entry's key, giving arrays that line up index by index
   * with the values.
   */
  private String[] toKeys(ArrayList<BasePurchaseUtil> contents) {
    String keys[] = new String[] {};
    ArrayList<String> keysList = new ArrayList<String>();
    int listLength = contents.size();
    for (int i = 0; i < listLength; i++) {
      keysList.add(contents.get(i).key);
    }
    return keysList.toArray(keys);
  }

  /**
   * Like every getter below, it restores from storage before reading the field, because
   * restoreIfEmpty may replace the field with a new array.
   */
  public String[] getTradeTypes() {
    restoreIfEmpty(tradeTypeValues);
    return tradeTypeValues;
  }

  public String[] getRecommendedTradeTypeKeys() {
    restoreIfEmpty(tradeTypeRecommendKeys);
    return tradeTypeRecommendKeys;
  }

  public String[] getRecommendedTradeTypeValues() {
    restoreIfEmpty(tradeTypeRecommendValues);
    return tradeTypeRecommendValues;
  }

  public String[] getTradeTypeValuesAlt() {
    restoreIfEmpty(tradeTypeValuesAlt);
    return tradeTypeValuesAlt;
  }

  /**
   * For each entry of des, finds the first equal entry in sources and appends the value at that
   * index; entries with no match are dropped, so the result can be shorter than des. Example: des
   * {"b","x"}, sources {"a","b"}, values {"A","B"} gives {"B"}.
   */
  public String[] translate(String[] des, String[] values, String[] sources) {
    String names[] = new String[] {};
    ArrayList<String> namesList = new ArrayList<String>();
    for (int i = 0; i < des.length; i++) {
      for (int j = 0; j < sources.length; j++) {
        if (des[i].equals(sources[j])) {
          namesList.add(values[j]);
          break;
        }
      }
    }
    return namesList.toArray(names);
  }

  /**
   * Writes to storage first, then updates the arrays, so memory holds the new lists even when
   * writing to storage failed and was only printed.
   */
  public void save(PurchaseUnits units) {
    saveToCache(units);
    applyUnits(units);
  }

  public String[] getCurrencies() {
    restoreIfEmpty(currencyValues);
    return currencyValues;
  }

  public String[] getCurrencyValuesAlt() {
    restoreIfEmpty(currencyValuesAlt);
    return currencyValuesAlt;
  }

  public String[] getFileTypeValues() {
    restoreIfEmpty(fileTypeValues);
    return fileTypeValues;
  }

  public String[] getFileTypeKeys() {
    restoreIfEmpty(fileTypeKeys);
    return fileTypeKeys;
  }

  public String[] getPriceUnitPlusKeys() {
    restoreIfEmpty(priceUnitPlusKeys);
    return priceUnitPlusKeys;
  }

  public String[] getPriceUnitPlusValues() {
    restoreIfEmpty(priceUnitPlusValues);
    return priceUnitPlusValues;
  }

  public String[] getModeOfTransportValues() {
    restoreIfEmpty(modeOfTransportValues);
    return modeOfTransportValues;
  }

  public String[] getModeOfTransportKeys() {
    restoreIfEmpty(modeOfTransportKeys);
    return modeOfTransportKeys;
  }

  public String[] getModesOfPackingValues() {
    restoreIfEmpty(modesOfPackingValues);
    return modesOfPackingValues;
  }

  public String[] getModesOfPackingKeys() {
    restoreIfEmpty(modesOfPackingKeys);
    return modesOfPackingKeys;
  }

  public String[] getPaymentValues() {
    restoreIfEmpty(paymentValues);
    return paymentValues;
  }

  public String[] getRecommendedPaymentKeys() {
    restoreIfEmpty(paymentRecommendKeys);
    return paymentRecommendKeys;
  }

  public String[] getRecommendedPaymentValues() {
    restoreIfEmpty(paymentRecommendValues);
    return paymentRecommendValues;
  }

  public String[] getPaymentValuesAlt() {
    restoreIfEmpty(paymentValuesAlt);
    return paymentValuesAlt;
  }

  public String[] getRecommendedPriceUnitEnKeys() {
    restoreIfEmpty(priceUnitRecommendEnKeys);
    return priceUnitRecommendEnKeys;
  }

  public String[] getRecommendedPriceUnitEnValues() {
    restoreIfEmpty(priceUnitRecommendEnValues);
    return priceUnitRecommendEnValues;
  }

  public String[] getRecommendedPriceUnitCnKeys() {
    restoreIfEmpty(priceUnitRecommendCnKeys);
    return priceUnitRecommendCnKeys;
  }

  public String[] getRecommendedPriceUnitCnValues() {
    restoreIfEmpty(priceUnitRecommendCnValues);
    return priceUnitRecommendCnValues;
  }

  public String[] getPriceUnitSinKeys() {
    restoreIfEmpty(priceUnitSinKeys);
    return priceUnitSinKeys;
  }

  public String[] getPriceUnitSinValues() {
    restoreIfEmpty(priceUnitSinValues);
    return priceUnitSinValues;
  }

  public String[] getPriceUnitCnKeys() {
    restoreIfEmpty(priceUnitCnKeys);
    return priceUnitCnKeys;
  }

  public String[] getPriceUnitCnValues() {
    restoreIfEmpty(priceUnitCnValues);
    return priceUnitCnValues;
  }

  public String[] getQualityInspectionValues() {
    restoreIfEmpty(qualityInspectionValues);
    return qualityInspectionValues;
  }

  public String[] getQualityInspectionKeys() {
    restoreIfEmpty(qualityInspectionKeys);
    return qualityInspectionKeys;
  }
}
