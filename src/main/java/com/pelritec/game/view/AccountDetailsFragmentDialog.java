/*
 * Dialog fragment that lists one account's roles in a grid and offers a button to log in with that
 * account. setGameData must supply the role list, the account bundle and the listener before the
 * fragment is shown. onCreateView leads through initViews and bindListeners to an adapter that
 * reads the role list directly. Pressing login passes the stored bundle to the listener and closes
 * both this dialog and the shared account-list dialog. The back image closes only this one.
 */
package com.pelritec.game.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelritec.game.interf.OnOptionListener;
import com.pelritec.v4.RoleInfo;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.BaseFragment;

import java.util.List;

/**
 * 账号详情（角色列表）
 */
public class AccountDetailsFragmentDialog extends BaseFragment
{
	public OnOptionListener listener;
	/**
	 * Read on every adapter call, so it must be non-null once the grid is attached. An empty list
	 * shows an empty grid.
	 */
	public List<RoleInfo> roles;
	public Bundle gameBundle;
	public Activity activity;
	public ImageView backView;
	public GridView roleGrid;
	public Button loginButton;
	public RoleListAdapter roleAdapter;

	public final void bindListeners()
	{
		// 返回
		this.backView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				AccountDetailsFragmentDialog.this.dismiss();
			}
		});
		//显示角色列表
		this.roleAdapter = new RoleListAdapter();
		this.roleGrid.setAdapter(roleAdapter);
		// Sets a fully transparent selector, so touching a role row shows no highlight.
		this.roleGrid.setSelector(new ColorDrawable(0));
		this.loginButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				//登录
				AccountDetailsFragmentDialog.this.listener.onItemClick(AccountDetailsFragmentDialog.this.gameBundle);
				// isAdded keeps the singleton from being dismissed when it is not attached.
				if (AccountListFramentDialog.getInstance().isAdded()){
					AccountListFramentDialog.getInstance().dismiss();
				}
				AccountDetailsFragmentDialog.this.dismiss();
			}
		});

	}
	
	public final void initViews(View view)
	{
		this.backView = (ImageView)view.findViewById(ResourceUtil.getId(this.activity, "cx_fragment_details_back"));
		this.roleGrid = (GridView)view.findViewById(ResourceUtil.getId(this.activity, "cx_fragment_details_list"));
		this.loginButton = (Button)view.findViewById(ResourceUtil.getId(this.activity, "cx_fragment_details_login"));
		bindListeners();
	}

	public void dismiss()
	{
		super.dismiss();
	}

	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Stored before inflating because initViews and the adapter resolve resource ids and
		// inflate rows through it.
		this.activity = getActivity();
		View view = inflater.inflate(ResourceUtil.getLayout(this.activity, "cx_fragment_details_layout"), container, false);
		initViews(view);

		return view;
	}

	public void onStart()
	{
		super.onStart();
	}

	public void setGameData(List<RoleInfo> roles, Bundle gameBundle, OnOptionListener listener)
	{
		this.roles=roles;
		this.gameBundle = gameBundle;
		this.listener = listener;
	}

	public class RoleListAdapter extends BaseAdapter{
		public RoleListAdapter(){

		}

		public int getCount(){
			return roles.size();
		}

		public Object getItem(int position){
			return roles.get(position);
		}

		public long getItemId(int position){
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View result;
			RoleViewHolder holder=null;
			// A recycled row already carries its holder as a tag, so views are looked up by id
			// only when a row is first inflated.
			if (convertView == null)
			{
				holder=new RoleViewHolder();
				result = LayoutInflater.from(activity).inflate(ResourceUtil.getLayout(activity, "cx_list_details"), null);

				holder.roleNameView = (TextView)result.findViewById(ResourceUtil.getId(activity, "tv_roleName"));
				holder.zoneNameView = (TextView)result.findViewById(ResourceUtil.getId(activity, "tv_zoneName"));
				result.setTag(holder);
			}else{
				result=convertView;
				holder=(RoleViewHolder) result.getTag();
			}
			RoleInfo roleInfo=roles.get(position);
			// Labels are 1-based: position 0 shows as 角色1 followed by the role name.
			holder.roleNameView.setText("角色"+(position+1)+"："+roleInfo.getRoleName());
			holder.zoneNameView.setText("区服："+roleInfo.getZoneName());

			return result;
		}
		public class RoleViewHolder{
			public TextView roleNameView,zoneNameView;
		}
	}
}
