/*
 * Base for answer widgets: each subclass inflates its own view in defineDefaultView and wires
 * input behaviour in defineDefaultEvent_Value, and the constructors call both, in that order.
 * Subclasses supply the view, the answer text and the warning message that the question screen
 * reads. This class also provides logging, resource and toast helpers that resolve through the
 * owning activity and print, rather than throw, their exceptions.
 */
package jalveno.bodykey.assessment.qna;

import gallerex.nutrilitewow.R;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;

public abstract class AssessmentAnswer implements AssessmentAnswerInterface {

    /**
     * These are resource ids, not colour values; pass them through getColor before use.
     */
    protected final int selectedColor = R.color.bodykey_point_color0;
    protected final int defaultColor  = R.color.bodykey_text_gray9;

    protected Activity activity;
    protected AssessmentQuestion aQuestion;
    protected LayoutInflater layoutInflater;

    protected LinearLayout answerView;

    /**
     * Option labels, set only by the four-argument constructor. They are assigned before the hooks
     * run, so the hooks can read them.
     */
    protected String[] items;
    protected String[] items2;

    protected Calendar calendar;
    private String className;

    public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion) {

        // With a null activity or question, the constructor returns early: fields stay null and
        // neither hook runs, so the widget has no view.
        if( activity == null ) return;
        if( aQuestion == null ) return;

        this.activity      = activity;
        this.aQuestion      = aQuestion;
        this.layoutInflater = LayoutInflater.from(activity);
        className = getClass().getSimpleName();

        // The hooks run inside the superclass constructor, before a subclass's own field
        // initialisers, so they may rely only on the fields set above.
        defineDefaultView();
        defineDefaultEvent_Value();

    }


    public AssessmentAnswer(Activity activity, AssessmentQuestion aQuestion, String[] items, String[] items2) {

        if( activity == null ) return;
        if( aQuestion == null ) return;

        this.activity      = activity;
        this.aQuestion     = aQuestion;
        this.layoutInflater = LayoutInflater.from(activity);
        className = getClass().getSimpleName();
        this.items        = items;
        this.items2       = items2;

        defineDefaultView();
        defineDefaultEvent_Value();

    }



    public AssessmentQuestion getaQuestion() {
        return aQuestion;
    }

    public void setaQuestion(AssessmentQuestion aQuestion) {
        this.aQuestion = aQuestion;
    }


    /**
     * Every log helper tags output with the concrete subclass's simple name captured in the
     * constructor.
     */
    public void log(String string){
        try { Log.d(className, string); } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * A null object makes toString throw; the exception is caught and printed, so nothing is
     * logged.
     */
    public void log(Object object){
        try { Log.d(className, object.toString()); } catch (Exception e) {e.printStackTrace();}
    }

    public void logD(String string){
        try { Log.d(className, string); } catch (Exception e) {e.printStackTrace();}
    }

    public void logI(String string){
        try { Log.i(className, string); } catch (Exception e) {e.printStackTrace();}
    }

    public void logV(String string){
        try { Log.v(className, string); } catch (Exception e) {e.printStackTrace();}
    }

    public void logW(String string){
        try { Log.w(className, string); } catch (Exception e) {e.printStackTrace();}
    }

    public void logE(String string){
        try { Log.e(className, string); } catch (Exception e) {e.printStackTrace();}
    }

    public void logD(Object object){
        try { Log.d(className, object.toString()); } catch (Exception e) {e.printStackTrace();}
    }

    public void logI(Object object){
        try { Log.i(className, object.toString()); } catch (Exception e) {e.printStackTrace();}
    }

    public void logV(Object object){
        try { Log.v(className, object.toString()); } catch (Exception e) {e.printStackTrace();}
    }

    public void logW(Object object){
        try { Log.w(className, object.toString()); } catch (Exception e) {e.printStackTrace();}
    }

    public void logE(Object object){
        try { Log.e(className, object.toString()); } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Resolves through the activity's resources, so it needs a widget built with a non-null
     * activity.
     */
    public int getColor(int colorId){
        return this.activity.getResources().getColor(colorId);
    }

    public String getString(int stringId){
        return this.activity.getResources().getString(stringId);
    }

    public void toastLong(String string){
        toast(string,Toast.LENGTH_LONG);
    }

    public void toastLong(int stringId){
        toast((String)activity.getText(stringId),Toast.LENGTH_LONG);
    }

    public void toastShort(String string){
        toast(string,Toast.LENGTH_SHORT);
    }

    public void toastShort(int stringId){
        toast((String)activity.getText(stringId),Toast.LENGTH_SHORT);
    }

    public void toast(int stringId){
        toast((String)activity.getText(stringId));
    }

    public void toast(String string){
        toast(string,Toast.LENGTH_SHORT);
    }

    /**
     * Tries showing the toast up to three times, printing each failure. Concatenating with ""
     * turns a null string into the text "null".
     */
    public void toast(String string,int duration){
        try {
            Toast.makeText(activity, "" + string, duration).show();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Toast.makeText(activity, "" + string, duration).show();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Toast.makeText(activity, "" + string, duration).show();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    protected abstract void defineDefaultView();

    protected abstract void defineDefaultEvent_Value();

}
