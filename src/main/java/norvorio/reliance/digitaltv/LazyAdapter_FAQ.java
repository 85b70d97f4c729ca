/*
 * Reuses the two-text row adapter with the FAQ row layout. Each map's "Question" and "Answer" are
 * shown, and a missing answer hides its view.
 */
package norvorio.reliance.digitaltv;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the questions of a FAQ category, each with its answer.
 */
public class LazyAdapter_FAQ extends LazyAdapterSteps {

	public LazyAdapter_FAQ(Activity act, ArrayList<HashMap<String, String>> FAQList) {
		super(act, FAQList, R.layout.faqrowlayout, R.id.txtQuestion, "Question", R.id.txtAnswer, "Answer");
	}
}
