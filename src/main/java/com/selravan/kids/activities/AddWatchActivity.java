/*
 * Lists the supported watch models as images and opens the matching add-watch flow when one is
 * tapped. ProductAdapter uses each drawable resource id both as the shown image and as the item
 * id. onItemClick switches on that id to pick either the WID or the CID add screen, then finishes
 * this one.
 */
package com.selravan.kids.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;

public class AddWatchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_watch);
		initViews();
	}

	private void initViews() {
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.title_bar_title_tv);
		titleView.setText("\u624b\u8868\u578b\u53f7");

		// The two images are chosen by comparing fixed strings; the chosen ids must be among those
		// onItemClick handles, or a tap does nothing.
		int[] productImages = new int[2];
		if("Example Sunshine".equals("Exampleco")){
			productImages[0] = R.drawable.product_yimi_g1;
			productImages[1] = R.drawable.product_yimi_g2;
		}else{
			productImages[0] = R.drawable.product_w03;
			productImages[1] = R.drawable.product_w13;
		}
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ProductAdapter(productImages, this));
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Only the title-bar back view uses this listener, so any click here closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// item ids are the product drawable resources
		switch ((int)id) {
		case R.drawable.product_yimi_g1:
		case R.drawable.product_w03:
			openActivity(AddWatchWidActivity_.class);
			finish();
			break;
		case R.drawable.product_yimi_g2:
		case R.drawable.product_w13:
			openActivity(AddWatchCidActivity_.class);
			finish();
			break;
		}
	}


	static class ProductAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		private int[] productImages;

		public ProductAdapter(int[] productImages, Context context) {
			this.productImages = productImages;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null array gives an empty list instead of a crash.
			return null != productImages ? productImages.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return productImages[position];
		}

		@Override
		public long getItemId(int i) {
			// Returning the drawable id as the item id is what lets onItemClick match rows by
			// resource.
			return productImages[i];
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ImageView iconView;

			// Recycled rows keep their ImageView in the tag, so only new rows inflate the layout
			// and search for it.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.lv_item_products, null);
				iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
				convertView.setTag(iconView);
			} else {
				iconView = (ImageView) convertView.getTag();
			}
			iconView.setImageResource(productImages[i]);
			return convertView;
		}
	}
}
