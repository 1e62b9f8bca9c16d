/*
 * Shows the about screen. The header shows the app name and version, and tapping it closes the
 * screen. The footer holds a clickable HTML link, and a web view shows the bundled help page. All
 * setup happens once in onCreate, and onClick only handles the header title.
 */
package com.rentalio.powerschedule.ui;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.rentalio.powerschedule.R;
import com.rentalio.powerschedule.events.EventUtils;

/**
 * AboutActivity show details, messages, help and info about the app.
 */
public class AboutActivity extends Activity implements OnClickListener {

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.header_title:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        final Button headerMenu = (Button) findViewById(R.id.header_btn_menu);
        // The shared header's menu button is set to GONE, so it takes no space on this screen.
        headerMenu.setVisibility(View.GONE);
        
        final TextView headerTitle = (TextView) findViewById(R.id.header_title);
        // This static title stays only if the package lookup below throws. Otherwise it is
        // replaced by the app name, a space and the package's versionName.
        headerTitle.setText(R.string.header_title_about);
        headerTitle.setOnClickListener(this);
        
        try {
            final PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            headerTitle.setText(this.getText(R.string.app_name) + " " + info.versionName);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // Keep the default header title
        }

        final TextView footerTitle = (TextView) findViewById(R.id.footer_title);
        footerTitle.setText(Html.fromHtml("\u00a9 2011-2012 <a href=\"http://www.acmeapps.example\">acmeapps</a>"));
        // Without LinkMovementMethod, the anchor built by Html.fromHtml would be drawn but would
        // not respond to taps.
        footerTitle.setMovementMethod(LinkMovementMethod.getInstance());

        final WebView helpView = (WebView) findViewById(R.id.webview);
        final String text = EventUtils.readRawResource(this, R.raw.help);
        // EventUtils.readRawResource returns the help resource as one string, which loadData shows
        // as the whole page using the given MIME type and encoding.
        helpView.loadData(text, "text/html", "utf-8");
    }

}
