/*
 * Shows the licence text and makes the user either accept it or leave the app. Agreeing moves on
 * to PhoneActivity only when an active network connection is reported. Otherwise a toast is shown
 * and the screen stays. Cancel and the back key both open the same Yes/No exit dialog. Its Yes
 * launches the home screen, finishes the activity and ends the process. Key handling also depends
 * on connectivity: while offline, every key press brings up the exit dialog, so the screen can
 * only be left by accepting once online or by exiting.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class TermsOfUseActivity extends Activity {
	Button btnCancel, btnAgree;
	/**
	 * Set to this activity in onCreate.
	 */
	Context mContext;
	boolean isRegister;
	double latitude, longitude;
	TextView tnc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before the findViewById calls below, or they would return
		// null.
		setContentView(R.layout.termsofuse);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnAgree = (Button) findViewById(R.id.btnAgree);
		mContext = this;
		tnc = (TextView) findViewById(R.id.tnc);
		// The whole licence is assigned here as one literal, replacing whatever the layout gives
		// the tnc view.
		tnc.setText(
				"END USER LICENSE AGREEMENT\n\n Reliance BIG TV Limited (hereinafter referred to as “Reliance”) hereby declares that the download of the current Application and the use of the Services by you is governed by the following terms and conditions (“terms”), please read the following terms and conditions carefully before continuing to use this Application and/or Services. By downloading and using this Application you will be allowed to have permitted access to various contents, information, data with regards to Reliance Digital TV (hereinafter referred to as “Services”). Reliance reserves the right, in its sole discretion, to change, modify, add or remove portions of these terms and conditions of Application and/or Services at any time. Reliance shall also have the right to suspend the operation of this Application and/or Services for support or maintenance work, in order to update the content or for any other reason without any notice to you.\n By proceeding to use the Services, you hereby agree as under:\n\n a.	You confirm that you are a registered and valid subscriber of Reliance Digital TV and permitted to browse through the Application and/ or Services.\n	b.	Reliance is not in any way responsible for transmission of any information, software containing virus, worm, time bomb, trojan horse or other harmful or disruptive component while you are downloading the Application and/or Services.\n	c.	Any use of this Application and/or Services is at your own risk. Neither Reliance and Reliance Affiliates, nor their officers, employees or agents shall be liable for any loss, damage or expense arising out of any access to, use of, or reliance upon, this Application and/or Services, or any website linked to this Application and/or Services.\n	d.	This Application and/or Services are provided to you on an as is and where-is basis, without any warranty. Reliance, for itself or content to this Application and/or Services, makes no representations or warranties, either express, implied, statutory or otherwise of merchantability, fitness for a particular purpose, or non-infringement of third party rights, with respect to the Application and /or Services to which the information/Application refers.\n	e.	All copyright, trade mark and other intellectual property rights in this Application and/or Services are owned by Reliance .You will not use any Reliance trademarks, copyright or other intellectual property right or any marks or copyright in connection with this Application and/or Services.\n	f.	You will not copy and distribute this information on any other server, or modify or re-use text or graphics on this system or another system. No reproduction of any part of the Application and/or Services shall be sold or distributed for commercial gain nor shall it be modified or incorporated in any other work, publication or web site, whether in hard copy or electronic format, including postings to any other web site. When using this Application and/or Services, you expressly undertake, represent and covenant that you shall not frame or mirror any part of the Application and/or Services without Reliance´s prior written authorization; In case the Application and/or Services is misused in any manner as aforesaid you shall be liable to indemnify Reliance against the losses/consequences that are occasioned or likely to be occasioned on account of such misuse.\n	g.	You will not remove any copyright, trade mark or other intellectual property notices contained in the original material of the Application and the Services. \n	h.	This Application and/or Services contain material, including text, graphics and sound, which is protected by copyright and/or other intellectual property rights. All copyright and other intellectual property rights in this material are either owned by Reliance. Reliance retains copyright on all information, including text, graphics and sound and all trademarks displayed in this Application and/or Services are owned by Reliance and used under license by Reliance Affiliates. All products and logos denoted are trademarks or registered trademarks of Reliance or its affiliates. Reliance trademarks may not be used in connection with any product or service that is not a Reliance product or service.\n	i.	In no event shall Reliance, its Affiliates, officers, directors, employees, licensors or any third parties be liable for any direct, indirect, incidental, special or consequential damages (including but not limited to any loss of data, service interruption, computer failure or pecuniary loss) arising out of the use of or inability to use the Application and/or Services (including but not limited to its content). Nothing in these terms removes or limits Reliance’s liability for fraudulent misrepresentation, misuse or caused by its negligence.\n	j.	Your only right with respect to any problems or dissatisfaction with the Application and/or Services, is to uninstall the Application and to stop using the Service.\n	k.	In our efforts to promote good citizenship within the Internet community, if Reliance becomes aware of inappropriate use of the Application or any of its Services, Reliance will respond in any way that, in its sole discretion, Reliance deems appropriate. You acknowledge that Reliance will have the right to report to law enforcement authorities any actions that may be considered illegal, as well as any information it receives of such illegal conduct. When requested, Reliance will co-operate fully with law enforcement agencies in any investigation of alleged illegal activity on the Internet.\n	l.	In case the Application on up gradation is made chargeable Reliance shall inform you way of SMS or Email or OBD. You acknowledge and agree that in order to access the upgraded Application, you shall pay the applicable charges.\n	m.	The terms and conditions are governed by Indian laws.\n	n.	In case of any dispute with respect to the Application and /or Services, you expressly agree that Courts at Mumbai shall have exclusive jurisdiction.\n\n BY CLICKING “I ACCEPT” YOU ACKNOWLEDGE THAT YOU HAVE READ THE END USER LICENSE AGREEMENT, UNDERSTAND IT, AND AGREE TO BE BOUND BY ITS TERMS AND CONDITIONS.");

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// TermsOfUseActivity.this is needed because inside the anonymous listener plain
				// this is the listener, not a Context. The "No" button has a null listener, so it
				// only dismisses the dialog and leaves the screen as it was.
				new AlertDialog.Builder(TermsOfUseActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Exit")
						.setMessage("Do you want to exit..?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_MAIN with CATEGORY_HOME targets the launcher, so
										// the user lands on the home screen before the process is
										// ended below.
										Intent intent = new Intent(
												Intent.ACTION_MAIN);
										intent.addCategory(Intent.CATEGORY_HOME);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										// Finishing and then ending the process means nothing of
										// this app stays in memory after the user confirms.
										finish();
										System.exit(0);
										android.os.Process.killProcess(android.os.Process.myPid());

									}
								}).setNegativeButton("No", null).show();
			}
		});
		btnAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getActiveNetworkInfo gives null when there is no default network, so the null
				// test must come before isConnected.
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo i = conMgr.getActiveNetworkInfo();
				if (i != null && i.isConnected()) {
					Intent q = new Intent(TermsOfUseActivity.this,
							PhoneActivity.class);
					startActivity(q);
					// Finishing here keeps the terms screen off the back stack, so backing out of
					// PhoneActivity does not show it again.
					finish();
				} else {
					// The activity stays open, so the user can press Agree again once a connection
					// is back.
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	/**
	 * Only key-down events are handled here. Connectivity is checked on every press and decides
	 * which keys are intercepted.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Android normally delivers ACTION_DOWN to onKeyDown; any other action falls through to
		// the default handling.
		switch (event.getAction()) {

		case KeyEvent.ACTION_DOWN:
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo i = conMgr.getActiveNetworkInfo();
			// Only when online do keys get their own handling; the offline branch treats every key
			// alike.
			if (i != null && i.isConnected()) {
				switch (keyCode) {

				// Returning true tells the system the key was consumed after the activity is
				// finished.
				case KeyEvent.KEYCODE_HOME:
					finish();
					result = true;
					break;
				case KeyEvent.KEYCODE_BACK:
					// Same exit dialog as the Cancel button, shown instead of the default back
					// behaviour.
					new AlertDialog.Builder(this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Exit")
							.setMessage("Do you want to exit..?")
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_MAIN);
											intent.addCategory(Intent.CATEGORY_HOME);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
											System.exit(0);
											android.os.Process.killProcess(android.os.Process.myPid());

										}
									}).setNegativeButton("No", null).show();
					// Consuming back stops the superclass from finishing the activity, so only the
					// dialog's Yes can close it.
					result = true;
					break;
				default:
					// Keys other than home and back, for example volume, keep their usual
					// behaviour while online.
					result = super.onKeyDown(keyCode, event);
					break;
				}

			} else {

				// While offline, any key, even volume up, opens the exit dialog and is consumed.
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Exit")
						.setMessage("Do you want to exit..?")
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Intent.ACTION_MAIN);
										intent.addCategory(Intent.CATEGORY_HOME);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										finish();
										System.exit(0);
										android.os.Process.killProcess(android.os.Process.myPid());

									}
								}).setNegativeButton("No", null).show();
				result = true;

			}
			break;
		case KeyEvent.ACTION_UP:
		default:
			// ACTION_UP and any other action go to the default handler unchanged.
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
