/*
 * Shows knowledge articles cached in the local SQLite Knowledge table and syncs that table with a
 * remote API. MAIN sets the styled title, wires both pull-to-refresh frames to getKnowledgeData,
 * and then takes one of two paths. If the table has no active rows, it shows a loading dialog
 * while the first fetch runs; otherwise it renders the cached rows at once and fetches quietly in
 * the background. getKnowledgeData upserts the server rows and then calls loadDataView on the UI
 * thread, which switches between the empty layout and the list and binds each row through
 * buildVew. A tap marks an item read, and a long-press can set it inactive.
 */
package com.belvara.otocare.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.belvara.otocare.R;
import com.belvara.otocare.activities.BaseYActivity;
import com.belvara.otocare.activities.KnowledgeDetailActivity;
import com.belvara.otocare.codes.Constants;
import com.belvara.otocare.codes.TypefaceSpan;
import com.belvara.otocare.codes.Util;
import com.belvara.otocare.interfaces.OnTaskCompleted;
import com.belvara.otocare.models.api.KnowledgeDataResponse;
import com.belvara.otocare.models.db.Account;
import com.belvara.otocare.models.db.Knowledge;
import com.belvara.otocare.models.internal.ViewHolder;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.annotations.UI;
import com.belvara.xoom.api.YFragment;
import com.belvara.xoom.controls.iImageView;
import com.belvara.xoom.controls.iLinearLayout;
import com.belvara.xoom.controls.iListView;
import com.belvara.xoom.controls.iRefreshFrame;
import com.belvara.xoom.controls.iTextView;
import com.belvara.xoom.crosscontrol.XCCFont;
import com.belvara.xoom.models.JsonModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeFragment extends YFragment{

    /**
     * Shown when at least one row has IsActive = 1; llNoData is shown in the opposite case, and
     * loadDataView switches between the two.
     */
    @UI
    private iLinearLayout llData;

    @UI
    private iListView listViewKnowledge;

    @UI
    private iLinearLayout llNoData;

    @UI
    private iRefreshFrame refreshFrame;

    /**
     * A second refresh frame, so pull-to-refresh also works while the empty-state layout is the
     * one on screen.
     */
    @UI
    private iRefreshFrame refreshFrameNoData;

    @UI(font = "VAGRoundedStd-Bold.ttf")
    private iTextView tvNoKnowledgeData;

    private String result;

    /**
     * Shared by every call to getViewHolder, so it only holds the holder of the row bound most
     * recently; buildVew uses the returned value, not this field.
     */
    private ViewHolder.Knowledge viewHolder;

    //region "Constructor"
    public KnowledgeFragment() {}

    /**
     * Attaches an empty Bundle, so getArguments() is non-null even though no arguments are stored.
     */
    public static KnowledgeFragment newInstance() {
        KnowledgeFragment fragment = new KnowledgeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region MAIN
    @Override
    public void MAIN(boolean skipLoading, int layoutResId) {
        // The incoming arguments are ignored; loading is never skipped and the knowledge layout is
        // always inflated.
        super.MAIN(false, R.layout.fragment_knowledge);

        // Judul
        SpannableString wordtoSpan = new SpannableString(getString(R.string.knowledge_title));
        // The span covers index 0 to length, so the bold font applies to the whole localized
        // title.
        wordtoSpan.setSpan(new TypefaceSpan(this.getActivity(), "VAGRoundedStd-Bold.ttf"), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar().setTitle(wordtoSpan);

        // The fetch runs off the UI thread, and only the spinner stop hops back to it;
        // getKnowledgeData passes true at the end of its response handler, so the frame completes
        // once the response has been processed.
        refreshFrame.setOnRefresh(()->OnBackground(()->getKnowledgeData(p -> OnUI(()->{
            if (p)
                refreshFrame.complete();
        }))));

        refreshFrameNoData.setOnRefresh(()->OnBackground(()->getKnowledgeData(p -> OnUI(()->{
            if (p)
                refreshFrameNoData.complete();
        }))));

        // With an empty cache there is nothing to draw yet, so the dialog's listener starts the
        // fetch and dismisses itself on completion; the layout is first drawn by the loadDataView
        // call inside the response handler.
        if (isKnowledgeEmpty()){
            msg().ringParams(res().getString(R.string.loading_message)).runOnUI().setListener(d->
                getKnowledgeData(p -> OnUI(()->{
                    d.dismiss();
                }))
            ).show();
        }else {
            // Cached rows are shown immediately and the sync refreshes them later, so the
            // completion callback here does nothing.
            loadDataView();

            OnBackground(()->getKnowledgeData(p -> {}));
        }
    }
    //endregion

    //region Method
    // cek apakah data Knowledge pada SQLite kosong/tidak
    private boolean isKnowledgeEmpty(){
        // Defaults to true, so a failed count query is treated as an empty cache and leads to the
        // loading-dialog path.
        boolean result = true;
        try {
            if(db().count("SELECT COUNT(*) FROM Knowledge WHERE IsActive = 1") != 0){
                result = false;
            }
        } catch (Exception e) {
            LOG(e);
        }
        return result;
    }

    // generate list view knowledge dengan adapter
    private void loadDataView(){
        try{
            // The layout choice counts every active row, while the list below also filters by
            // period, so llData can be visible with an empty list when no active row is currently
            // in its period.
            if (isKnowledgeEmpty()){
                llNoData.setVisibility(View.VISIBLE);
                llData.setVisibility(View.GONE);
            }else {
                llNoData.setVisibility(View.GONE);
                llData.setVisibility(View.VISIBLE);
            }
            // Keeps active rows whose start-to-end period contains the current local time, newest
            // start first; a row whose end is already past is left out even though IsActive is 1.
            List<Knowledge> knowledges = db().getDataList(Knowledge.class, "SELECT * FROM Knowledge WHERE (strftime('%Y-%m-%d %H:%M:%f','now','localtime')) BETWEEN STRFTIME('%Y-%m-%d %H:%M:%f', StartPeriodInt) AND STRFTIME('%Y-%m-%d %H:%M:%f', EndPeriodInt) AND IsActive= 1 ORDER BY StartPeriodInt DESC");
            // The adapter and its click listeners are created only on the first call; later calls
            // only swap the items, so the listeners are not registered again.
            if(!listViewKnowledge.isAdapterExist) {
                listViewKnowledge.setAdapter(knowledges, R.layout.list_item_knowledge, (view, item, position) -> {
                    buildVew(view, (Knowledge) item);
                }).setOnItemClickListener((view, item, position) -> {
                    onClick((Knowledge) item);

                }).setOnItemLongClickListener((view, item, position) -> {
                    onLongClick((Knowledge) item);
                });
            }else {
                listViewKnowledge.update(knowledges);
            }
        } catch (Exception e) {
            LOG(e);
        }
    }

    private void onClick(Knowledge knowledge){
        // The detail screen receives the article through this static field, so it must be set
        // before the activity starts.
        KnowledgeDetailActivity.knowledge = knowledge;
        util().startActivity(KnowledgeDetailActivity.class);

        // Only unread items cause a write; reloading the list then redraws the title in the read
        // color.
        if (knowledge.IsRead != 1) {
            try {
                db().execute("UPDATE Knowledge SET IsRead = 1 WHERE ID = " + knowledge.ID);
                loadDataView();
            } catch (Exception e) {
                LOG(e);
            }
        }
    }

    private void onLongClick(Knowledge knowledge){
        popup().listString()
                .setFont("VAGRoundedStd-Light.otf")
                .setItems(new String[]{res().getString(R.string.delete),res().getString(R.string.cancel)})
                .setCancelable(true)
                .onClicked(i -> {
            switch (i){
                case 0:
                    try {
                        // A soft delete: the row stays, but every query here filters on IsActive =
                        // 1, so it disappears; a later sync that returns the same ID overwrites
                        // IsActive with the server value.
                        db().execute("UPDATE Knowledge SET IsActive = 0 " +" WHERE ID = " + knowledge.ID);
                        loadDataView();
                    }catch (Exception e){
                        LOG(e);
                    }
                    break;
                // Cancel closes the popup with no change.
                case 1:
                    break;
                default:
            }
        }).show();
    }

    /**
     * Stores the looked-up views in the row's tag, so a recycled row skips the three find calls.
     */
    ViewHolder.Knowledge getViewHolder(View row) {
        Object tag = row.getTag();
        if (tag == null) {
            viewHolder = new ViewHolder.Knowledge();
            viewHolder.ivKnowledge = ui().find(R.id.ivKnowledge, row, iImageView.class);
            viewHolder.tvKnowledgeTitle = ui().find(R.id.textViewTitle, row, iTextView.class);
            viewHolder.tvKnowlegeDate = ui().find(R.id.textViewDate, row, iTextView.class);

            row.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder.Knowledge) tag;
        }

        return viewHolder;
    }

    private void buildVew(View view, Knowledge knowledge){
        ViewHolder.Knowledge vh = getViewHolder(view);

        // Loads the image URL scaled to fit the view's bounds without cropping.
        Picasso.with(this.context()).load(knowledge.Image).fit().centerInside().into(vh.ivKnowledge.getObject());

        vh.tvKnowlegeDate.setFont(new XCCFont("VAGRoundedStd-Light.otf"));

        vh.tvKnowledgeTitle.setFont(new XCCFont("VAGRoundedStd-Bold.ttf"));
        // This plain title is replaced by the colored HTML title set further down.
        vh.tvKnowledgeTitle.setText(Util.getLocalLanguange((BaseYActivity) activity()).equalsIgnoreCase("eng") ? knowledge.TitleEn : knowledge.Title);

        // Tapping the image opens the detail screen and marks the item read, the same as tapping
        // the row.
        vh.ivKnowledge.setOnClickListener(()->onClick(knowledge));

        // The color depends on the read flag, so onClick's update to IsRead followed by a reload
        // turns the title from unread to read color.
        if (knowledge.IsRead == 1){
            vh.tvKnowledgeTitle.setTextHtml(Util.getTextWithFontColor(Util.getLocalLanguange((BaseYActivity) activity()).equals("eng") ? knowledge.TitleEn : knowledge.Title, res().getColor(R.color.title_read)));
        }else {
            vh.tvKnowledgeTitle.setTextHtml(Util.getTextWithFontColor(Util.getLocalLanguange((BaseYActivity) activity()).equals("eng") ? knowledge.TitleEn : knowledge.Title, res().getColor(R.color.title_unread)));
        }

        vh.tvKnowlegeDate.setText(to()._string(knowledge.StartPeriodInt, "dd MMM yyyy"));
    }
    //endregion

    //region GET Data
    private void getKnowledgeData(OnTaskCompleted onTaskCompleted){

        // Starts from the authentication headers; the request below adds no other headers.
        HashMap<String, String> params = Util.getAuthenticationHeader((BaseYActivity) getActivity());

        String endDate = "";
        Knowledge latestKnowledge = getLatestKnowledge();

        if (latestKnowledge != null){
            // The newest active in-period start time, formatted as a 14-digit yyyyMMddHHmmss
            // string, is sent as ScheduleDate; a fixed value in the same format is used when no
            // such row exists.
            endDate = to()._string(latestKnowledge.StartPeriodInt, "yyyyMMddHHmmss");
        }else {
            endDate = "20000101010101";
        }

        try {
            Account account  = db().getData(Account.class, "SELECT * FROM Account", 0);
        }catch (Exception e){
            LOG(e);
        }

        String[][] parameter = {
                {"ScheduleDate",endDate},
                {"ApplicationID", to()._string(2)}
        };

        String url = Constants.API_KNOWLEDGE_URL;

        service().setHttp(XTypes.HTTP.GET)
                .setType(XTypes.Service.Asynchronous)
                .setURL(url)
                .setHeader(params)
                .setParameter(parameter)
                .setListener((o, d) -> {
                    // Parsing and database writes run in the background, and the screen is
                    // refreshed through OnUI.
                    OnBackground(()->{
                        if (!util().isNullOrEmpty(o)){
                            // A body of "[]" skips the database and the redraw but still reports
                            // completion below.
                            if (!o.equalsIgnoreCase("[]")) {
                                try {
                                    ArrayList<KnowledgeDataResponse> dataKnowledge = (ArrayList<KnowledgeDataResponse>) json().deserialize(o, new JsonModel<List<KnowledgeDataResponse>>() {}, "yyyy-MM-dd HH:mm:ss.SSS");
                                    // Keyed by ID, so if the response repeats an ID, the entry
                                    // that comes later wins.
                                    Map<Integer, Knowledge> knowledges = new HashMap<>();
                                    String newMasterIDs = "";

                                    for (KnowledgeDataResponse dt : dataKnowledge) {
                                        // Builds a comma list for the IN clause; for example, IDs
                                        // 5 and 9 give "5,9".
                                        newMasterIDs += newMasterIDs.equals("") ? "" : ",";
                                        newMasterIDs += dt.getKnowledgeHeaderID();

                                        Knowledge knowledge = new Knowledge();

                                        knowledge.ID = dt.getKnowledgeHeaderID();
                                        knowledge.Title = dt.getTitle();
                                        knowledge.Detail = dt.getArticle();
                                        knowledge.Image = dt.getImage();
                                        knowledge.TitleEn = dt.getTitle_en();
                                        knowledge.DetailEn = dt.getArticle_en();
                                        knowledge.StartPeriodInt = dt.getStartPeriod();
                                        knowledge.EndPeriodInt = dt.getEndPeriod();
                                        knowledge.IsActive = dt.getIsActive();
                                        knowledge.ShareLink = dt.getShareLink();

                                        knowledges.put(knowledge.ID, knowledge);
                                    }

                                    if (!newMasterIDs.equals("")) {
                                        // Loads the rows that already exist so each one can be
                                        // overwritten with the server values; each ID that matches
                                        // is removed from the map, which leaves only new rows.
                                        List<Knowledge> olds = db().getDataList(Knowledge.class, "SELECT * FROM Knowledge WHERE ID IN (" + newMasterIDs + ")");

                                        for (Knowledge k : olds) {
                                            int key = k.ID;

                                            k.ID = knowledges.get(key).ID;
                                            k.Title = knowledges.get(key).Title;
                                            k.Detail = knowledges.get(key).Detail;
                                            k.Image = knowledges.get(key).Image;
                                            k.TitleEn = knowledges.get(key).TitleEn;
                                            k.DetailEn = knowledges.get(key).DetailEn;
                                            k.StartPeriodInt = knowledges.get(key).StartPeriodInt;
                                            k.EndPeriodInt = knowledges.get(key).EndPeriodInt;
                                            k.IsActive = knowledges.get(key).IsActive;
                                            k.ShareLink = knowledges.get(key).ShareLink;

                                            db().execute(Util.generateInsertOrReplaceQuery(k));
                                            knowledges.remove(k.ID);
                                        }
                                        if (knowledges.size() > 0) {
                                            List<Knowledge> news = new ArrayList<>();

                                            for (Map.Entry<Integer, Knowledge> n : knowledges.entrySet()) {
                                                news.add(n.getValue());
                                            }
                                            // All remaining rows are new and are written in one
                                            // batch query.
                                            db().execute(Util.generateInsertOrReplaceQuery(news));
                                        }

                                    }
                                    // Runs only when deserializing and every write succeed; an
                                    // exception is printed, skips the redraw, and still reaches
                                    // the completion call.
                                    OnUI(()->loadDataView());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // A null or empty response only redraws the cached data.
                            OnUI(()->{
                                loadDataView();
                            });
                        }
                        // Reached on every path through the handler, so callers always receive
                        // true.
                        onTaskCompleted.run(true);
                    });
                }).execute();

    }
    //endregion

    private Knowledge getLatestKnowledge(){
        Knowledge result = null;

        try {
            // Returns at most one row, the active row with the latest start whose period contains
            // the current local time; the current time is compared with the stored start and end
            // values directly.
            result = db().getData(Knowledge.class, "SELECT * FROM Knowledge WHERE IsActive=1 AND (strftime('%Y-%m-%d %H:%M:%f','now','localtime')) BETWEEN StartPeriodInt AND EndPeriodInt ORDER BY StartPeriodInt DESC LIMIT 1", 0);
        }catch (Exception e){
            e.printStackTrace();
            // Any query failure yields null, which makes getKnowledgeData use the fixed fallback
            // ScheduleDate.
            result = null;
        }

        return result;
    }
}
