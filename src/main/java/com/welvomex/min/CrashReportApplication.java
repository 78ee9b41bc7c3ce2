package com.welvomex.min;

import android.app.Application;
import android.content.Context;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.config.ACRAConfigurationException;
import org.acra.config.ConfigurationBuilder;
import org.acra.sender.HttpSender;

public class CrashReportApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			ACRA.init(this, new ConfigurationBuilder(this).setHttpMethod(HttpSender.Method.PUT)
					.setReportType(HttpSender.Type.JSON)
					.setFormUri(Strings.resolve(this, R.string.ZuSkRhwWqOZc))
					.setFormUriBasicAuthLogin(Strings.resolve(this, R.string.vqKJHWuSOBEi))
					.setFormUriBasicAuthPassword(Strings.resolve(this, R.string.mpAeDOTnggHS))
					.setReportingInteractionMode(ReportingInteractionMode.SILENT)
					.build());
			ACRA.getErrorReporter().setEnabled(false);
		} catch (ACRAConfigurationException e) {
			e.printStackTrace();
		}

	}
}
