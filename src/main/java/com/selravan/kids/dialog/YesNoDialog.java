/*
 * Confirm/cancel dialog fragment. newInstance stores the title, content and button labels in the
 * argument bundle, with the ok label under "yes" and the cancel label under "no", and keeps the
 * listener in a field. The first onCreateView inflates the layout and initViews binds labels and
 * click handling. onResume applies the title and content each time the dialog resumes. A click
 * dismisses the dialog, then calls onConfirm or onCancel on the listener if one is set.
 */
package com.selravan.kids.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.listener.ConfirmListener;

public class YesNoDialog extends BaseDialogFragment implements View.OnClickListener{
	
	private String title;
	private String content;
	private String okText;
	private String cancelText;
	
	private TextView titleView;
	private TextView contentView;
	
	private Button okButton;
	private Button cancelButton;
	
	public ConfirmListener listener;

	private View rootView;
	
	/**
	 * Empty labels leave both buttons with the texts from the layout.
	 */
	public static final YesNoDialog newInstance(String title, String content,ConfirmListener listener){
		return newInstance(title, content,"", "",listener);
	}
	
	/**
	 * No listener, so either button only dismisses the dialog.
	 */
	public static final YesNoDialog newInstance(String title, String content,String cancelText,String okText){
		return newInstance(title, content, cancelText, okText,null);
	}
	
	/**
	 * Note the parameter order: cancelText comes before okText.
	 */
	public static final YesNoDialog newInstance(String title, String content,String cancelText,String okText,ConfirmListener listener){
		YesNoDialog dialog = new YesNoDialog();
		Bundle args = new Bundle();
		args.putString("title",title);
		args.putString("content",content);
		args.putString("yes",okText);
		args.putString("no",cancelText);
		dialog.listener =listener;
		dialog.setArguments(args);
		return dialog;
	}
	
	private void initViews(View view){
		Bundle args = getArguments();
		// Without arguments, nothing is bound, and the views and click handling stay unset.
		if(args != null){
			title = args.getString("title");
			content =args.getString("content");
            okText = args.getString("yes");
            cancelText = args.getString("no");
            // No newInstance overload writes "content_gravity", so dialogs built through them get
            // the LEFT default.
            int contentGravity =args.getInt("content_gravity", Gravity.LEFT);
            
            titleView = (TextView)view.findViewById(R.id.dialog_yes_or_no_title);
            contentView = (TextView)view.findViewById(R.id.dialog_yes_or_no_content);
            contentView.setGravity(contentGravity);
            
            okButton = (Button)view.findViewById(R.id.dialog_yes_or_no_ok);
            cancelButton = (Button)view.findViewById(R.id.dialog_yes_or_no_cancel);
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            
            // Labels are replaced only when non-empty, so null or "" keeps the layout text.
            if (!TextUtils.isEmpty(cancelText)) {
            	cancelButton.setText(cancelText);
            }
            
            if (!TextUtils.isEmpty(okText)) {
            	okButton.setText(okText);
            }

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//去掉标题栏
		setStyle(STYLE_NO_TITLE,R.style.up_dialog);
		setCancelable(true);
		return super.onCreateDialog(savedInstanceState);
	}
	

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismisses before notifying, so a listener that opens another dialog does so after this
		// one is closing.
		dismiss();
		int id = v.getId();
		if(id == R.id.dialog_yes_or_no_ok){
			if(listener !=null){
				listener.onConfirm();				
			}
		}else if(id == R.id.dialog_yes_or_no_cancel){
			if(listener !=null){
				listener.onCancel();				
			}
		}
	
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initViews runs only on the first inflation; a reused view keeps its earlier bindings and
		// is detached from its old parent before return.
		if (null != rootView) {
			ViewGroup mViewGroup = (ViewGroup) rootView.getParent();
			if (null != mViewGroup) {
				mViewGroup.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.dialog_yes_no_v2, container,
					false);
			initViews(rootView);
		}
		
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Three title cases: null shows the default prompt text; "" hides the title while keeping
		// its space and sets a 14 px bottom margin; anything else is shown as given.
		if (title == null) {
			titleView.setText("提示");
		} else if (title.equals("")) {
			titleView.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
			params.setMargins(0, 0, 0, 14);
			titleView.setLayoutParams(params);
		} else {
			titleView.setText(title);
		}
		
		// Empty or null content leaves the layout's own text.
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
	}
	
}
