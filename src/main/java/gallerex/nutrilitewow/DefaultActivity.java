/*
 * Base activity that screens extend for shared UI helpers. onCreate sets up the AQuery wrapper,
 * the input method manager and the layout inflater, and stores the subclass's simple name as the
 * tag that every log method uses. Screen size is read from the default display once and then
 * cached per instance. Dialog and toast overloads each funnel into one String-based method. The
 * picture helpers draw a view into a bitmap, write a JPEG to external storage, or turn a picture
 * into a single-line Base64 string.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.CommonFc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidquery.AQuery;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class DefaultActivity extends CommonActivity
{
    protected AQuery aq;
    protected InputMethodManager imm;
    protected LayoutInflater layoutInflater;
    /**
     * Static, so all instances share it: it holds the name of the activity whose onCreate ran most
     * recently, and log calls from any other live activity use that same tag.
     */
    private static String className;
    /**
     * -1 marks the value as not yet measured; the getters treat any value that is not above zero
     * as unmeasured.
     */
    private int screenWidth  = -1;
    private int screenHeight = -1;

    protected int getScreenWidth()
    {
        if (screenWidth > 0)
        {
            return screenWidth;
        }
        DisplayMetrics dm = new DisplayMetrics();

        // After the first successful read, the cached width is returned without querying the
        // display again.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        return screenWidth;
    }

    protected int getScreenHeight()
    {
        if (screenHeight > 0)
        {
            return screenHeight;
        }
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        return screenHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        aq = new AQuery(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = LayoutInflater.from(this);
    }

    public void hideKeyboard()
    {
        // imm can still be null if this is called before onCreate, so it is fetched on demand.
        if (imm == null)
        {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        View v = getCurrentFocus();

        // With nothing focused, a throwaway View gives getWindowToken a receiver, so the call
        // below does not throw a NullPointerException.
        if (v == null)
        {
            v = new View(this);
        }
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void showPositiveDialog(final int resId)
    {
        // Overload chain: resource id to String, then the one-argument String version adds the
        // alert_confirm button text and ends in the two-argument String version.
        showPositiveDialog(getString(resId));
    }

    public void showPositiveDialog(final CharSequence message)
    {
        // Concatenating with "" turns a null CharSequence into the text "null" rather than
        // failing.
        showPositiveDialog(message+"");
    }

    public void showPositiveDialog(final String message)
    {
        showPositiveDialog(message, getString(R.string.alert_confirm));
    }

    public void showPositiveDialog(final CharSequence message, final String buttonText)
    {
        showPositiveDialog(message + "", buttonText);
    }

    public void showPositiveDialog(final String message, final String buttonText)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // setCancelable(false) keeps back presses and outside touches from closing the dialog, so
        // the button is the only way out.
        builder.setCancelable(false).setMessage(message).setPositiveButton(buttonText, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        // The dialog is shown first, and the shown instance is handed to CommonFc.SetAlert.
        CommonFc.SetAlert(builder.show());
    }

    public void logD(String msg)
    {
        try
        {
            Log.d(className, msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logI(String msg)
    {
        try
        {
            Log.i(className, msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logV(String msg)
    {
        try
        {
            Log.v(className, msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logW(String msg)
    {
        try
        {
            Log.w(className, msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logE(String msg)
    {
        try
        {
            Log.e(className, msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logD(Object msg)
    {
        try
        {
            // A null msg makes toString throw, and the catch prints that stack trace instead of
            // logging anything.
            Log.d(className, msg.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logI(Object msg)
    {
        try
        {
            Log.i(className, msg.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logV(Object msg)
    {
        try
        {
            Log.v(className, msg.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logW(Object msg)
    {
        try
        {
            Log.w(className, msg.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void logE(Object msg)
    {
        try
        {
            Log.e(className, msg.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void progressStart()
    {
        // Pairs with progressStop, which cancels through CommonFc without passing this activity.
        CommonFc.StartProgress(this, getString(R.string.CommonLoading));
    }

    public void progressStop()
    {
        CommonFc.CancelProgress();
    }

    public void toastLong(String msg)
    {
        toast(msg, Toast.LENGTH_LONG);
    }

    public void toastLong(int msgId)
    {
        toast((String) getText(msgId), Toast.LENGTH_LONG);
    }

    public void toastShort(String msg)
    {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toastShort(int msgId)
    {
        toast((String) getText(msgId), Toast.LENGTH_SHORT);
    }

    public void toast(int msgId)
    {
        toast((String) getText(msgId));
    }

    public void toast(String msg)
    {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void toast(String msg, int duration)
    {
        try
        {
            // msg + "" shows null as "null".
            Toast.makeText(this, msg + "", duration).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // Up to three attempts: the activity context twice, then the application context. Each
            // failure is printed and the next attempt made; if all three fail, no toast appears
            // and no exception escapes.
            try
            {
                Toast.makeText(this, msg + "", duration).show();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
                try
                {
                    Toast.makeText(getApplicationContext(), msg + "", duration).show();
                }
                catch (Exception e3)
                {
                    e3.printStackTrace();
                }
            }
        }
    }

    public android.graphics.Bitmap getBitmapFromView(View view)
    {
        // The bitmap takes the view's current laid-out size. A view not yet measured has zero
        // width or height, and createBitmap rejects that size.
        android.graphics.Bitmap returnedBitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();

        // The background is painted first, or plain white when there is none, so transparent areas
        // of the view are not left empty in the image.
        if (bgDrawable != null)
        {
            bgDrawable.draw(canvas);
        }
        else
        {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    public String saveBitmap(android.graphics.Bitmap bitmap) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The JPEG is built in memory at quality 100 before any file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Always the same fixed name in the external storage root, so each call overwrites the
        // previous image. createNewFile's result is ignored because FileOutputStream creates or
        // truncates the file anyway.
        String destPath = "" + Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";
        File f = new File(destPath);
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        try
        {
            fo.write(baos.toByteArray());
        }
        finally
        {
            // The stream is closed even when the write throws; the exception still goes to the
            // caller.
            fo.close();
        }
        return destPath;
    }

    /**
     * base64 인코딩 후 개행문자 제거
     */
    protected String getBase64PictureString(String picturePath)
    {
        // Null or empty input returns "" without touching storage.
        if (picturePath == null || "".equals(picturePath))
            return "";
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        ByteArrayOutputStream bao = null;
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeFile(picturePath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Retry relative to the external storage root. For example, "/DCIM/a.jpg" becomes basePath
        // + "/DCIM/a.jpg". No separator is inserted, so the relative path must begin with one.
        if (bitmap == null)
        {
            try
            {
                bitmap = BitmapFactory.decodeFile(basePath + picturePath);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            bao = new ByteArrayOutputStream();
            // If both decodes produced null, this throws a NullPointerException, which is caught,
            // and the method returns "".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);

            // Base64.DEFAULT wraps output every 76 characters; stripping "\n" leaves one unbroken
            // line for the caller.
            return Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * base64 인코딩 후 개행문자 제거
     */
    protected String getBase64PictureString(Intent imageData)
    {
        // No picker result means no picture, so "" is returned.
        if (imageData == null)
        {
            return "";
        }
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        ByteArrayOutputStream bao = null;
        Bitmap bitmap = null;
        try
        {
            // The picture is read through the content resolver from the URI carried in the
            // intent's data.
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageData.getData());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (bitmap == null)
        {
            try
            {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageData.getData());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            bao = new ByteArrayOutputStream();
            // A null bitmap from both attempts throws here, is caught, and ends in the final
            // return "".
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);

            return Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT).replaceAll("\n", "");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
}
