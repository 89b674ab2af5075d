package talraria.alist4.m_opac2.activity;

import talraria.alist4.m_opac2.R;

import app.listeners.MultiActionClickListener;

import formatters.ItemFormatter;

import network.PdfDownloadTask;

import app.libraries.LibraryListService;

import android.os.Bundle;

/**
 * Shows the privacy notice PDF.
 */
public class SutPrivacyNoticeActivity extends BaseActivity 
{
	public final MultiActionClickListener backClickListener = new MultiActionClickListener(
			8, SutPrivacyNoticeActivity.this);
	

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sut_privacy_notice);
		
		ItemFormatter formatter = new ItemFormatter();
		formatter.activity = this;
		// The formatter holds a reference to this activity for the download task.
		PdfDownloadTask pdfTask = new PdfDownloadTask(formatter);
		// The download starts before the action bar is configured.
		// The setting PRIVACY_NOTICE_URL, where one is stored, names another address of the notice.
		String noticeUrl = LibraryListService.getSetting(this, "PRIVACY_NOTICE_URL");
		pdfTask.execute(new String[]{noticeUrl.isEmpty() ? "https://library.university.example/upload/privacy-notice.pdf" : noticeUrl});
		
		configureActionBar(getString(R.string.title_privacy_notice));
		setLeftText("Back", backClickListener);
		hideRightIcon();
	}

}
