package app.listeners;

import c.a.b.q.a_2;
import c.a.b.u;
import ir.cyriren.arakland.P11_CommentList;

public class CommentErrorListener implements a_2 {

	public final P11_CommentList commentList;
	
	public CommentErrorListener(P11_CommentList commentList) {
		this.commentList = commentList;
	}
	
	/**
	 * Volley failure callback: passes a fixed user message plus the error text to the comment
	 * list.
	 */
	@Override
	public void a(u error) {
		P11_CommentList.showErrorToast(commentList, "اطلاعات دریافت نشد!", "volley error : "+error.getMessage());
	}

}
