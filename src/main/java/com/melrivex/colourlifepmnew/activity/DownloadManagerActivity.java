/*
 * Lists the regular files in Constant.DOWNLOAD_DIRECT with name and formatted size through a
 * SimpleAdapter, and shows tv_empty when there are none. The files array is kept so that a tapped
 * row's position maps straight back to its File. A file whose name ends in .apk, in any case, is
 * handed to the package installer; tapping any other file does nothing.
 */
package com.melrivex.colourlifepmnew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lantebex.constant.Constant;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理：列出 Constant.DOWNLOAD_DIRECT 中的文件，点击 APK 安装
 */
public class DownloadManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager_activity);
		findViewById(R.id.lin_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("下载管理");
		files = new File(Constant.DOWNLOAD_DIRECT).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile();
			}
		});
		// listFiles returns null when the directory is missing or unreadable; an empty array keeps
		// the list working and shows the empty view instead.
		if (files == null) {
			files = new File[0];
		}
		// File sorts by path, which here means by name because all files share one directory; rows
		// are built in this same order, and onItemClick depends on that.
		Arrays.sort(files);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (File file : files) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", file.getName());
			row.put("size", Formatter.formatFileSize(this, file.length()));
			rows.add(row);
		}
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setEmptyView(findViewById(R.id.tv_empty));
		listview.setAdapter(new SimpleAdapter(this, rows, R.layout.download_list_item,
				new String[] { "name", "size" }, new int[] { R.id.tv_name, R.id.tv_size }));
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files[position];
		if (file.getName().toLowerCase().endsWith(".apk")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This MIME type makes the system open its package installer for the file.
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	void backClicked() {
		isBackAllowed = true;
	}
}
