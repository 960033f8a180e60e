/*
 * Lets the user choose items from an order to return. The item list arrives through the
 * TransferTempDataUtil holder, and the order id and sn come through the Intent. The adapter tracks
 * which items are selected. Tapping the top-right button totals the chosen items, hands their ids
 * and the amount to a ReturnGoodsWindow and shows that window.
 */
package com.valsazo.xiaogangsale;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valsazo.xiaogangsale.adapter.ReturnGoodsListAdapter;
import com.valsazo.xiaogangsale.network.bean.OrderItem;
import com.valsazo.xiaogangsale.util.Arith;
import com.valsazo.xiaogangsale.util.T;
import com.valsazo.xiaogangsale.util.TransferTempDataUtil;
import com.valsazo.xiaogangsale.widget.dialog.ReturnGoodsWindow;

import java.util.List;

/**
 * 售后-申请退货界面
 */
public class ApplyReturnGoodsActivity extends BaseTopActivity{

	private ListView lvProd;
	
	private List<OrderItem> prodList;
	private ReturnGoodsListAdapter adapter;
	private ReturnGoodsWindow window;
	private int id;//订单id
	private String sn;//订单sn

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_return_goods);
		initData();
		initView();
	}
	
	public void initData(){
		id = getIntent().getIntExtra("id", 0);
		sn = getIntent().getStringExtra("sn");
		prodList = (List<OrderItem>)TransferTempDataUtil.getInstance().getData();
		TransferTempDataUtil.getInstance().recycle();
		// The window is built once here with the order id and sn; submit fills productIds and
		// refundAmount again before each show.
		window = new ReturnGoodsWindow(this);
		window.id = id;
		window.sn = sn;
	}

	public void initView(){
		initTopBar("退货");
		btnTopRight1.setVisibility(View.VISIBLE);
		btnTopRight1.setText("提交");
		btnTopRight1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		lvProd = (ListView)findViewById(R.id.lvReturnGoods);
		adapter = new ReturnGoodsListAdapter(ApplyReturnGoodsActivity.this, prodList);
		lvProd.setAdapter(adapter);
	}

	public void submit(){
		if(adapter.getReturnGoods().size() > 0){
			StringBuilder prodIdSb = new StringBuilder();
			double refundAmount = 0;
			for(OrderItem item:adapter.getReturnGoods()){
				prodIdSb.append(item.id).append(",");
				// Each item adds price times quantity, summed with Arith; items priced 12.5 with
				// quantity 2 and 3.0 with quantity 1 give 28.0.
				refundAmount = Arith.add(refundAmount, Arith.mul(item.price, item.quantity));
			}
			// Drops the trailing comma, so the ids read "5,7" rather than "5,7,"; a single id "5,"
			// becomes "5".
			if(prodIdSb.lastIndexOf(",")>0){
				prodIdSb.deleteCharAt(prodIdSb.lastIndexOf(","));
			}

			window.productIds = prodIdSb.toString();
			window.refundAmount = refundAmount;

			window.show();
		}else{
			T.showShort(this, "请选择退货商品");
		}
	}
}
