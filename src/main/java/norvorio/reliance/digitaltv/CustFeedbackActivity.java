/*
 * Overrides only two hooks of the non-customer's form. The name is read from HomeDBHelper each
 * time it is asked for, and the page to go back to is always the care hub.
 */
package norvorio.reliance.digitaltv;

/**
 * The customer's feedback form: the non-customer's form under the customer's name, which goes back
 * to customer care.
 */
public class CustFeedbackActivity extends NotCustFeedbackActivity {

	@Override
	protected String customerName() {
		return new HomeDBHelper(this).getCname();
	}

	@Override
	protected Class<?> backPage() {
		return CustomerCareActivity.class;
	}
}
