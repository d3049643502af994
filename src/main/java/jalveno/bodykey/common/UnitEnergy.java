/*
 * Shows energy values in the unit the user chose, kcal or kJ. The stored preference from
 * NemoPreferManager is compared with the localized kJ label, cached with the kcal label by
 * initUnit, which the public entry points call first. In kJ mode convertEnergy rewrites the first
 * number in a TextView from kcal to kJ and swaps the unit label; in kcal mode convertOnlyUnit
 * leaves the text as it is. The numeric helpers convert with 4.184 and 0.239, rounded or not.
 */
package jalveno.bodykey.common;

import gallerex.nutrilitewow.R;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Pattern;

public class UnitEnergy {

    /**
     * Cached once from resources and only reloaded while null or empty, so they keep their first
     * values for as long as the class is loaded.
     */
    private static String strUnitKj;
    private static String strUnitKcal;

    private static void initUnit(Context context) {
        if(strUnitKj == null || "".equals(strUnitKj)) {
            strUnitKj = context.getResources().getString(R.string.settingsUnitKj);
        }

        if(strUnitKcal == null || "".equals(strUnitKcal)) {
            strUnitKcal = context.getResources().getString(R.string.settingsUnitKcal);
        }
    }

    public static String getNumber(TextView txtV) {
        return getNumber(txtV.getText().toString());
    }

    /**
     * Returns the first run of digits and dots: "1,250 kcal" gives "1", since the comma ends the
     * run, and "kcal 80" gives "80", whose run reaches the last character and ends in the catch.
     * Text with no digit leaves start at -111, so substring throws and "" is returned.
     */
    public static String getNumber(String text) {
        if (null == text) {
            return "";
        }
        text = text.trim();
        // Any negative value marks "not found yet"; the checks only test start < 0.
        int start = -111;
        int end = -111;
        for (int i = 0; i < text.length(); i++) {
            char cNow = text.charAt(i);
            char cAfter = 0;

            try {
                cAfter = text.charAt(i + 1);
            }
            catch (StringIndexOutOfBoundsException sioobe) {
                if (start < 0 && (Character.isDigit(cNow) || '.' == cNow)) {
                    start = i;
                }
                end = i;
                break;
            }

            boolean isNumber = (Character.isDigit(cNow) || '.' == cNow);

            if (isNumber && start < 0) {
                start = i;
            }

            // the number ends once a started run is followed by a non-number character
            if ('.' != cAfter && !Character.isDigit(cAfter) && start >= 0) {
                end = i;
                break;
            }
        }

        try {
            return text.substring(start, end + 1).trim();
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds to the nearest integer: 100 kcal is 418.4 kJ and gives 418.
     */
    public static int calcKcalToKjSimple(double kcal) {
        return (int) Math.round(kcal * 4.184);
    }

    /**
     * 418 kJ times 0.239 is 99.902 and rounds to 100.
     */
    public static int calcKjToKcalSimple(double kj) {
        return (int) Math.round(kj * 0.239);
    }

    public static TextView convertEnergy(Context context, TextView view) {
        if(context == null || view == null) {
            return view;
        }

        return convertEnergy(context,view, false);
    }

    /**
     * isDetail picks one-decimal output over whole numbers when converting to kJ.
     */
    public static TextView convertEnergy(Context context, TextView view, boolean isDetail) {
        if(context == null || view == null) {
            return view;
        }

        initUnit(context);

        TextView txtResult = null;

        if(isKj(context)) {
            txtResult = kcalToKj(context, view, isDetail);
        } else {
            txtResult = convertOnlyUnit(context, view);
        }

        return txtResult;
    }

    private static String getEnergyUnit(Context context) {
        return NemoPreferManager.getUnitEnergy(context);
    }

    /**
     * Any stored value other than the localized kJ label, null included, counts as kcal.
     */
    public static boolean isKj(Context context) {
        initUnit(context);

        if (strUnitKj.equals(UnitEnergy.getEnergyUnit(context)))
            return true;
        else
            return false;
    }

    public static boolean isKcal(Context context) {
        return !isKj(context);
    }

    public static String getUnit(Context context) {
        initUnit(context);
        String strUnit = "";

        if(isKj(context)) {
            strUnit = strUnitKj;
        } else {
            strUnit = strUnitKcal;
        }

        return strUnit;
    }

    /**
     * Only the first occurrence of the number string is replaced: in "100 kcal / 100 g"
     * only the first 100 changes.
     */
    private static TextView kcalToKj(Context context, TextView view, boolean isDetail) {
        if(view == null) {
            return null;
        }

        String beforeText = view.getText().toString();
        if("".equals(beforeText)) {
            return view;
        }

        String str = UnitEnergy.getNumber(beforeText);
        String afterText = beforeText;

        try {
            double kj =  calcKcalToKjDetail(Double.parseDouble(str));

            if(!isDetail) {
                // Pattern.quote is needed because a number such as "12.5" contains a dot, which in
                // a regex matches any character.
                afterText = beforeText.replaceFirst(Pattern.quote(str), (int) Math.round(kj)+"");
            } else {
                // The detail form keeps one decimal place: 418.4 kJ becomes "418.4".
                afterText = beforeText.replaceFirst(Pattern.quote(str), (float) ((double) Math.round(kj * 10) / 10) + "");
            }

        } catch(Exception e) {
            // no number found: only the unit is replaced
        }

        try {
            // Unlike the number, every occurrence of the kcal label is replaced.
            view.setText(afterText.replace(strUnitKcal, UnitEnergy.strUnitKj));
        } catch (Exception e) {
        }

        return view;
    }

    private static TextView kjToKcal(Context context, TextView view, boolean isDetail) {
        if(view == null) {
            return null;
        }

        String beforeText = view.getText().toString();
        if("".equals(beforeText)) {
            return view;
        }

        String str = UnitEnergy.getNumber(beforeText);
        String afterText = beforeText;

        try {
            double kcal = calcKjToKcalDetail(Double.parseDouble(str));

            if(!isDetail) {
                afterText = beforeText.replace(str, (int) Math.round(kcal)+"");
            } else {
                afterText = beforeText.replace(str, (float) ((double)(int)(kcal) * 10 / 10) + "");
            }


        } catch(Exception e) {
            // no number found: only the unit is replaced
        }

        try {
            view.setText(afterText.replace(strUnitKj, UnitEnergy.strUnitKcal));
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * null or empty input is returned unchanged; in kcal mode the text is also returned unchanged.
     */
    public static String convertOnlyUnit(Context context, String originValue) {
        initUnit(context);

        if(originValue == null || "".equals(originValue)) {
            return originValue;
        }

        if(isKj(context)) {
            originValue = originValue.replace(strUnitKcal, strUnitKj);
        }

        return originValue;
    }

    public static TextView convertOnlyUnit(Context context, TextView originValue) {
        initUnit(context);

        if(originValue == null || "".equals(originValue.getText().toString())) {
            return originValue;
        }

        if(isKj(context)) {
            String afterText = originValue.getText().toString().replace(strUnitKcal, strUnitKj);
            originValue.setText(afterText);
        }

        return originValue;
    }

    /**
     * Button extends TextView, so the same Button comes back typed as a TextView.
     */
    public static TextView convertOnlyUnit(Context context, Button originValue) {
        initUnit(context);

        if(originValue == null || "".equals(originValue.getText().toString())) {
            return originValue;
        }

        if(isKj(context)) {
            String afterText = originValue.getText().toString().replace(strUnitKcal, strUnitKj);
            originValue.setText(afterText);
        }

        return originValue;
    }

    /**
     * kcal mode truncates while kJ mode rounds: 99.9 gives 99 in kcal mode.
     */
    public static int convertOnlyValueSimple(Context context, double value) {
        initUnit(context);

        if(isKj(context)) {
            return calcKcalToKjSimple(value);
        } else {
            return (int) value;
        }
    }

    public static double convertOnlyValueDetail(Context context, double value) {
        initUnit(context);

        if(isKj(context)) {
            return calcKcalToKjDetail(value);
        } else {
            return value;
        }
    }

    /**
     * The reverse of convertOnlyValueSimple: in kJ mode the value is taken as kJ and returned as
     * rounded kcal.
     */
    public static int revertOnlyValueSimple(Context context, double value) {
        initUnit(context);

        if(isKj(context)) {
            return calcKjToKcalSimple(value);
        } else {
            return (int) value;
        }
    }

    /**
     * Unrounded; the Simple variants round this product to an int.
     */
    public static double calcKcalToKjDetail(double kcal) {
        return kcal * 4.184;
    }

    public static double calcKjToKcalDetail(double kj) {
        return kj * 0.239;
    }
}
