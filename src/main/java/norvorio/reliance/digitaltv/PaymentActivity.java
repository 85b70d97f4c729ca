/*
 * Opens a payment page in an in-app WebView. The request query is built from the stored SCN and
 * nickname, the stored customer name, and an amount passed in the launching intent's extras. The
 * WebViewClient keeps every followed link inside this WebView, and the Back key simply finishes
 * the activity.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class PaymentActivity extends Activity {

	PinDatabaseHelper pb;
	DBHelperAccountBalance db;
	HomeDBHelper hdb;
	
	ImageButton btnHomeBuy;
	
	String strSCN;
	String strAmount;
	String strNickName;
	String strAppName;
	String strCustName;
	
	private WebView webView;
 
       @Override
       public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.main);
           
          hdb = new HomeDBHelper(this);
  		  pb = new PinDatabaseHelper(this);
  		  db = new DBHelperAccountBalance(this);
          
           webView = (WebView)findViewById(R.id.webView);
           webView.setWebViewClient(new MyWebViewClient());
          
           // getScn and getnickname return the empty string when no row exists or the query fails,
           // so the URL is still built, just with empty parameter values.
           strSCN = pb.getScn();
           // getExtras() is null when the activity was launched with no extras, and this line then
           // throws, so callers must always supply a bundle.
           String amount = getIntent().getExtras().getString("strAmount");
           
           strNickName = pb.getnickname();
           strAppName = "Android1.4.7";
           
           strCustName = hdb.getCname();
           
           // query values are encoded so that names with '&', '=' or spaces cannot alter the request
           String url = "https://203.0.113.10/PGstatus/PgRequest.aspx?SCN="+Uri.encode(strSCN)+"&Amount="+Uri.encode(amount)+"&NickName="+Uri.encode(strNickName)+"&CustName="+Uri.encode(strCustName)+"&AppName="+strAppName;
           webView.getSettings().setJavaScriptEnabled(true);
           webView.loadUrl(url);
       }
       
       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event){
		    boolean result;
		    // Only ACTION_DOWN events are handled here; every other action goes straight to the
		    // default handling.
		    if(event.getAction() == KeyEvent.ACTION_DOWN){
		    switch(keyCode){
		          case KeyEvent.KEYCODE_BACK:
					// Back finishes the activity at once rather than stepping back through the
					// WebView's page history.
					finish();
					  
		          result = true;
		      break;
		    default:
		          result = super.onKeyDown(keyCode, event);
		    }
		    }else{
		          result = super.onKeyDown(keyCode, event);
		    }
		    return result;
       }   
       
       private class MyWebViewClient extends WebViewClient {
           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Loading the URL into the same view and returning true makes this WebView handle
               // redirects and link taps from the payment page itself, rather than passing them to
               // another app.
               view.loadUrl(url);
               return true;
           }
       }
}
