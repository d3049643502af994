/*
 * Shows one help image and title for the topic passed as the "imgType" extra. The image is chosen
 * from the topic together with two flags, which are set when the InBody Blue and InLab preferences
 * are non-empty. In onCreate the views are looked up first, then the flags are read, and only then
 * is the image chosen, because setHelpImage uses all three.
 */
package gallerex.nutrilitewow;

import Base.CommonActivity;

import jalveno.bodykey.common.NemoPreferManager;
import jalveno.styler.settings.SettingsHelpDetailStep2Styler;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

public class SettingsHelpDetailStep2Activity extends CommonActivity  implements View.OnClickListener{
	final int MAIN = 0;
	final int INBODY = 1;
	final int EXERCISE = 2;
	final int FOOD = 3;
	final int COUNCEL = 4;
	final int RANKING_INBODY = 5;
	final int RANKING_WALKING = 6;
	
	Activity mActivity;
	AQuery aq;
	ImageView imgView;
	TextView tvTitle;
	
	/**
	 * Defaults to MAIN and is replaced by the intent extra, which also falls back to 0 (MAIN) when
	 * missing.
	 */
	int m_nType = MAIN;
	boolean m_bUseInBodyBlue = false;
	/**
	 * This starting value is overwritten in onCreate before it is used.
	 */
	boolean m_bUseInLab = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.settings_help_detail_step2_activity);
	
		// Read before initialize so the type is known when setHelpImage runs.
		m_nType = getIntent().getIntExtra("imgType", 0);

		initialize();

		// Any non-empty preference string counts as enabled; an empty string counts as disabled.
		m_bUseInBodyBlue = !NemoPreferManager.getUseInBodyBlue(this).isEmpty();
		m_bUseInLab = !NemoPreferManager.getUseInLab(this).isEmpty();

		setHelpImage();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		new SettingsHelpDetailStep2Styler(this);
		
	}

	/**
	 * COUNCEL (4) and any unknown type match no case, so the image and title stay as the layout
	 * defines them.
	 */
	private void setHelpImage() 
	{
		switch (m_nType) {
		case MAIN:
		{
			// For example, Blue true with InLab false gives settings_main2, while Blue false with
			// InLab true falls through to settings_main4.
			if(m_bUseInBodyBlue && m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_main1);
			else if(m_bUseInBodyBlue && !m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_main2);
			else if(!m_bUseInBodyBlue && !m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_main3);
			else
				imgView.setImageResource(R.drawable.settings_main4);
			
			tvTitle.setText(getString(R.string.settingsHelpMain));
		}
			break;
		case INBODY:
		{
			if(m_bUseInBodyBlue)
				imgView.setImageResource(R.drawable.settings_inbody1);
			else
				imgView.setImageResource(R.drawable.settings_inbody2);
			tvTitle.setText(getString(R.string.inbody));
		}
			break;
		case EXERCISE:
		{
			if(m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_exercise1);
			else
				imgView.setImageResource(R.drawable.settings_exercise2);
			
			tvTitle.setText(getString(R.string.settingsHelpExercise));
		}
			break;
		case FOOD:
		{
			imgView.setImageResource(R.drawable.settings_meal);
			tvTitle.setText(getString(R.string.settingsHelpMeal));
		}
			break;
		case RANKING_INBODY: 
		{
			// All four flag combinations are covered; for example, Blue false with InLab true
			// gives settings_rank5.
			if(m_bUseInBodyBlue && m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_rank1);
			else if(m_bUseInBodyBlue && !m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_rank2);
			else if(!m_bUseInBodyBlue && m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_rank5);
			else if(!m_bUseInBodyBlue && !m_bUseInLab)
				imgView.setImageResource(R.drawable.settings_rank4);
			
			tvTitle.setText(getString(R.string.ranking_inbody_ranking));
		}
			break;
		case RANKING_WALKING: 
		{
			// Walking ranking uses a single image whatever the flags.
			imgView.setImageResource(R.drawable.settings_rank3);
			tvTitle.setText(getString(R.string.ranking_walk_ranking));
		}
			break;
		}
	}

	private void initialize() 
	{	
		mActivity = this;
		aq = new AQuery(this);
		// These lookups must run before setHelpImage, which writes to both views.
		imgView = (ImageView)findViewById(R.id.imgView);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnBackHome:
				finish();
			break;
		}
	}

}
