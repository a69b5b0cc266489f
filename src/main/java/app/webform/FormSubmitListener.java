package app.webform;

import java.util.List;

/**
 * Notified when a web form is submitted.
 */
public interface FormSubmitListener {
    /**
     * Called when a form is submitted, with the submitted fields as a complete list.
     */
    public void onSubmit(String url, String method, List fields, String lastKey, String lastValue, String enctype, String target);
}
