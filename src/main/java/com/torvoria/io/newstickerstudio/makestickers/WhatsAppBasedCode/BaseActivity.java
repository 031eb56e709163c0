/*
 * Base class for screens, adding a permission request flow, a blocking spinner dialog, a
 * Snackbar-or-Toast message helper and full-screen setup. checkPermission starts a request under
 * code 52. The system's answer comes back through onRequestPermissionsResult, which passes the
 * first result to onPermissionResult for subclasses to override.
 */
package com.torvoria.io.newstickerstudio.makestickers.WhatsAppBasedCode;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * Returns whether the permission is granted now. False means a request was started, not that
     * the user refused, and the final answer arrives later in onPermissionResult.
     */
    public boolean checkPermission(String permission){


        boolean ans=ContextCompat.checkSelfPermission(this,permission)== PackageManager.PERMISSION_GRANTED;
        if(!ans)
        {
            ActivityCompat.requestPermissions(this,new String[] {permission},52);
        }
        return ans;

    }


    public void onPermissionResult(boolean flag,String permission)
    {


    }
    protected void showProgressDialog(String message)
    {
        // Each call creates a new dialog and replaces the stored one, so hideProgressDialog
        // dismisses only the most recent.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner can't be cancelled, so it stays until hideProgressDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    protected void showMessage(String msg)
    {
        View rootViewBase = findViewById(android.R.id.content);

        if(rootViewBase != null)
        {
            Snackbar snackbar=Snackbar.make(rootViewBase,msg,Snackbar.LENGTH_SHORT);
            snackbar.show();

        }
        else
        {
            // Falls back to a Toast when the content view cannot be found.
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // an interrupted request delivers empty arrays
        if(requestCode==52 && grantResults.length > 0 && permissions.length > 0)
        {
            onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED,permissions[0]);


        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    protected void hideProgressDialog()
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    public void setFullScreen() {
        // Window features must be requested before the content view is set, so this has to run
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
