/*
 * Shows air-quality readings for five regions plus an island-wide summary, in the measure held by
 * PsiSetting and chosen in a radio group. onStart makes a new PsiParser, checks the radio button
 * for the stored type, draws whatever the parser already returns, then starts PsiReadTask if the
 * network is available. PsiReadTask fetches XML in the background and redraws. Changing the radio
 * choice saves the new type and redraws from the same parser, because updateUI reads the type back
 * from PsiSetting each time. onPause cancels the fetch, and onDestroyView drops the view
 * references.
 */
package com.calvedor.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvitec.bean.NewsFactory;
import com.calvedor.R;
import com.calvedor.bean.PsiBean;
import com.calvedor.bean.PsiParser;
import com.calvedor.bean.PsiSetting;
import com.calvedor.bean.PsiConst;

import java.util.HashMap;

public class PsiActivityFragment extends Fragment {
    private RadioGroup rgPsiType;
    private RadioButton rbPsi3hr, rbPsi24hr, rbPm25;
    private View mView;
    private String psiType;
    private String[] psiValue = {"0 - 50", "51 - 100", "101 - 200",
            "201 - 300", "Over 300"};
    /**
     * Held only so onPause can cancel it; null until the first onStart with a network connection.
     */
    private PsiReadTask asyncTask;
    /**
     * Shared by onStart, PsiReadTask and the radio listener, so a redraw after a fetch shows the
     * fetched data.
     */
    private PsiParser parser;
    
    public PsiActivityFragment() {}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_psi, container, false);
        rgPsiType = (RadioGroup)mView.findViewById(R.id.segment_text);
        rgPsiType.setOnCheckedChangeListener(new OnCheckedChangeListenerImpl());
        rbPsi24hr = (RadioButton)mView.findViewById(R.id.btn_24hr);
        rbPm25 = (RadioButton)mView.findViewById(R.id.btn_pm25);
        return mView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        parser = new PsiParser();
        // getActivity() is only used while attached; the network check below calls it without this
        // guard.
        if (isAdded()) {
            psiType = PsiSetting.getPsiType(getActivity().getApplicationContext());
            switch (psiType) {
                case PsiConst.TYPE_PSI_24H:
                    rgPsiType.check(R.id.btn_24hr);
                    break;
                case PsiConst.TYPE_PM_25:
                    rgPsiType.check(R.id.btn_pm25);
                    break;
                default:
                    rgPsiType.check(R.id.btn_24hr);
            }
            // Draws from whatever getCurrentPsi already returns, before any fetch in this onStart.
            updateUI(parser);
        }
        if (NewsFactory.getInstance().checkNetworkAvailable(getActivity().getApplicationContext(), true)) {
            asyncTask = new PsiReadTask();
            // The fragment's own parser is passed in and filled in place, so later radio changes
            // redraw fresh data without another fetch.
            asyncTask.execute(parser);
        } 
        
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mView = null;
        rgPsiType = null;
        rbPsi3hr = null;
        rbPsi24hr = null;
        rbPm25 = null;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the fetch; a cancelled AsyncTask runs onCancelled instead of
        // onPostExecute, so no redraw follows a pause.
        if (asyncTask != null)
            asyncTask.cancel(true);
    }

    /**
     * Each RANGE constant is an inclusive upper bound, so a reading exactly equal to RANGE2 still
     * gets psi_50_color, and anything above RANGE4 gets psi_300_color.
     */
    private int getPsiColor(int psi) {
        if (psi <= PsiConst.RANGE1) return getActivity().getResources().getColor(R.color.psi_0_color);
        else if (psi <= PsiConst.RANGE2) return getActivity().getResources().getColor(R.color.psi_50_color);
        else if (psi <= PsiConst.RANGE3) return getActivity().getResources().getColor(R.color.psi_100_color);
        else if (psi <= PsiConst.RANGE4) return getActivity().getResources().getColor(R.color.psi_200_color);
        else return getActivity().getResources().getColor(R.color.psi_300_color);
    }
    
    /**
     * Inner, not static, so it can call the fragment's isAdded and getActivity. doInBackground
     * calls them from the worker thread.
     */
    private class PsiReadTask extends AsyncTask<PsiParser, Void, PsiParser> {
        private PsiParser parser;
        @Override
        protected PsiParser doInBackground(PsiParser... params) {
            parser = params[0];
            // If the fragment is detached, the parser is returned unfetched. onPostExecute then
            // skips the redraw through its own isAdded check.
            if (isAdded() && parser != null)
                parser.fetchXML(getActivity().getApplicationContext());
            return parser;
        }

        @Override
        protected void onPostExecute(PsiParser result) {
            // Runs on the UI thread. It checks isAdded again because the fragment may have
            // detached while the fetch ran.
            if (isAdded() && result != null)
                updateUI(result);
        }
    }

    /**
     * For each region key present in the map, picks the 24-hour, PM2.5 or 3-hour field by the
     * stored type. It writes prefix plus value and colours the text by the value parsed as an
     * integer.
     */
    private void updateUI(PsiParser parser) {
        HashMap<String, PsiBean> psis = parser.getCurrentPsi(getActivity().getApplicationContext());
        TextView tv;
        String pvalue, psiSummary, nationalPsi;
        psiType = PsiSetting.getPsiType(getActivity().getApplicationContext());
        // Any stored type other than 24H or PM2.5 keeps this prefix. For 24H and a value of "57",
        // the text becomes "24HR: 57".
        String prefix = "3HR: ";
        switch (psiType) {
            case PsiConst.TYPE_PSI_24H:
                prefix = "24HR: ";
                break;
            case PsiConst.TYPE_PM_25:
                prefix = "PM2.5: ";
                break;
        }
        
        // A region missing from the map, or one with a null value, keeps the text and colour from
        // the previous draw.
        if (psis.containsKey(PsiConst.ID_CENTRAL)) {
            tv = (TextView)mView.findViewById(R.id.psi_central);
            if (psiType.equals(PsiConst.TYPE_PSI_24H))
                pvalue = psis.get(PsiConst.ID_CENTRAL).getPsi24hr();
            else if (psiType.equals(PsiConst.TYPE_PM_25))
                pvalue = psis.get(PsiConst.ID_CENTRAL).getPm25();
            else
                pvalue = psis.get(PsiConst.ID_CENTRAL).getPsi3hr();
            if (pvalue != null) {
                tv.setText(prefix+pvalue);
                tv.setTextColor(getPsiColor(Integer.valueOf(pvalue)));
            }
        }

        if (psis.containsKey(PsiConst.ID_EAST)) {
            tv = (TextView)mView.findViewById(R.id.psi_east);
            if (psiType.equals(PsiConst.TYPE_PSI_24H))
                pvalue = psis.get(PsiConst.ID_EAST).getPsi24hr();
            else if (psiType.equals(PsiConst.TYPE_PM_25))
                pvalue = psis.get(PsiConst.ID_EAST).getPm25();
            else
                pvalue = psis.get(PsiConst.ID_EAST).getPsi3hr();
            if (pvalue != null) {
                tv.setText(prefix+pvalue);
                tv.setTextColor(getPsiColor(Integer.valueOf(pvalue)));
            }
        }

        if (psis.containsKey(PsiConst.ID_NORTH)) {
            tv = (TextView)mView.findViewById(R.id.psi_north);
            if (psiType.equals(PsiConst.TYPE_PSI_24H))
                pvalue = psis.get(PsiConst.ID_NORTH).getPsi24hr();
            else if (psiType.equals(PsiConst.TYPE_PM_25))
                pvalue = psis.get(PsiConst.ID_NORTH).getPm25();
            else
                pvalue = psis.get(PsiConst.ID_NORTH).getPsi3hr();
            if (pvalue != null) {
                tv.setText(prefix+pvalue);
                tv.setTextColor(getPsiColor(Integer.valueOf(pvalue)));
            }
        }

        if (psis.containsKey(PsiConst.ID_SOUTH)) {
            tv = (TextView)mView.findViewById(R.id.psi_south);
            if (psiType.equals(PsiConst.TYPE_PSI_24H))
                pvalue = psis.get(PsiConst.ID_SOUTH).getPsi24hr();
            else if (psiType.equals(PsiConst.TYPE_PM_25))
                pvalue = psis.get(PsiConst.ID_SOUTH).getPm25();
            else
                pvalue = psis.get(PsiConst.ID_SOUTH).getPsi3hr();
            if (pvalue != null) {
                tv.setText(prefix+pvalue);
                tv.setTextColor(getPsiColor(Integer.valueOf(pvalue)));
            }
        }

        if (psis.containsKey(PsiConst.ID_WEST)) {
            tv = (TextView)mView.findViewById(R.id.psi_west);
            if (psiType.equals(PsiConst.TYPE_PSI_24H))
                pvalue = psis.get(PsiConst.ID_WEST).getPsi24hr();
            else if (psiType.equals(PsiConst.TYPE_PM_25))
                pvalue = psis.get(PsiConst.ID_WEST).getPm25();
            else
                pvalue = psis.get(PsiConst.ID_WEST).getPsi3hr();
            if (pvalue != null) { 
                tv.setText(prefix+pvalue);
                tv.setTextColor(getPsiColor(Integer.valueOf(pvalue)));
            }
        }

        // The summary header follows the selected type and the parser's datetime. The island-wide
        // line always shows both the 3-hour and 24-hour PSI, and both lines are written only when
        // both values are non-null.
        if (psis.containsKey(PsiConst.ID_NATIONAL)) {
            String psi24hr = psis.get(PsiConst.ID_NATIONAL).getPsi24hr();
            String psi3hr = psis.get(PsiConst.ID_NATIONAL).getPsi3hr();
            if (psiType.equals(PsiConst.TYPE_PSI_24H))
                psiSummary = "24HR PSI "+getActivity().getString(R.string.psi_updated_at)+parser.getDatetime();
            else if (psiType.equals(PsiConst.TYPE_PM_25))
                psiSummary = "1HR PM2.5 "+getActivity().getString(R.string.psi_updated_at)+parser.getDatetime()+" (μg/m^3)";
            else
                psiSummary = "3HR PSI "+getActivity().getString(R.string.psi_updated_at)+parser.getDatetime();
            if (psi24hr != null && psi3hr != null) {
                nationalPsi = getActivity().getString(R.string.psi_island_wide)+psi3hr + ", 24-hr PSI: " + psi24hr;
                TextView tvSum = (TextView)mView.findViewById(R.id.psi_info);
                tvSum.setText(psiSummary);
                TextView tvNat = (TextView)mView.findViewById(R.id.national_psi);
                tvNat.setText(nationalPsi);
            }
        }
        
    }
    
    /**
     * Any checked id other than btn_24hr or btn_pm25 maps to TYPE_PSI_3H.
     */
    private class OnCheckedChangeListenerImpl implements RadioGroup.OnCheckedChangeListener{
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            String newPsi = PsiConst.TYPE_PSI_3H;
            switch (checkedId) {
                case R.id.btn_24hr:
                    newPsi = PsiConst.TYPE_PSI_24H;
                    break;
                case R.id.btn_pm25:
                    newPsi = PsiConst.TYPE_PM_25;
                    break;
            }
            // Saved before updateUI because updateUI reads the type back from PsiSetting rather
            // than taking it as an argument.
            PsiSetting.setPsiType(getActivity().getApplicationContext(), newPsi);
            if (parser != null)
                updateUI(parser);
        }
    }
    
}
