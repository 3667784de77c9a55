/*
 * Volley error callback for the comment list: every failed request is reported through
 * showErrorToast with a fixed user message and a debug string carrying Volley's own error text.
 */
package app.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import ir.cyriren.arakland.P11_CommentList;

public class CommentErrorListener implements Response.ErrorListener {

	public final P11_CommentList commentList;
	
	public CommentErrorListener(P11_CommentList commentList) {
		this.commentList = commentList;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		P11_CommentList.showErrorToast(commentList, "اطلاعات دریافت نشد!", "volley error : "+error.getMessage());
	}

}
