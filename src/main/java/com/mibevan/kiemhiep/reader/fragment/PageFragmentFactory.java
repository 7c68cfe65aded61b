/*
 * Shows one chapter of a story in a WebView, either paged sideways (reader mode 0) or scrolled
 * vertically (any other mode). Chapter text is read from a Realm Bookmark cache keyed by story ID
 * and chapter ID. On a cache miss it is fetched with Retrofit, stored as a Bookmark, and then
 * rendered again from the cache. buildHtml wraps the content in an XHTML page with a local
 * stylesheet and script, column CSS sized from the screen, and root classes taken from the Config
 * font, theme and size. In paged mode, edge taps, flings and scroll callbacks move and track the
 * page index by animating scrollX in screen-width steps, update the page label, and report to the
 * host activity through PageCallback.
 */
package com.mibevan.kiemhiep.reader.fragment;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibevan.kiemhiep.R;
import com.mibevan.kiemhiep.model.Bookmark;
import com.mibevan.kiemhiep.reader.Config;
import com.mibevan.kiemhiep.reader.ReaderActivity;
import com.mibevan.kiemhiep.reader.screen.TextTriple;
import com.mibevan.kiemhiep.reader.view.ObservableWebView;
import com.mibevan.kiemhiep.rest.ApiInterface;
import com.mibevan.kiemhiep.rest.RetrofitClient;
import com.mibevan.kiemhiep.rest.request.ChapterRequest;
import com.mibevan.kiemhiep.rest.response.ChapterContent;
import com.mibevan.kiemhiep.rest.response.ChapterResponse;
import com.mibevan.kiemhiep.storage.AppSettings;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A reader page that shows one chapter in a WebView
 */
public class PageFragmentFactory extends Fragment implements ObservableWebView.ScrollListener {

    /**
     * Built in onCreateView and attached to the WebView only in reader mode 0, so taps and flings
     * drive paging only there.
     */
    private GestureDetector _gestureDetector;
    /**
     * The host activity, cast from the context; a host that is not a ReaderActivity fails with
     * ClassCastException in onCreateView.
     */
    private PageCallback _listener;
    private View _view;
    /**
     * Zero-based target page in paged mode, changed only by taps and flings; the scroll target is
     * this times the screen width.
     */
    private int currentPage = 0;
    /**
     * Page total taken from the last scroll callback; 0 means not yet measured, and the forward
     * checks treat that as no upper limit.
     */
    private int pageCount = 0;

    private ObservableWebView _webView;
    private TextView _currentPage;
    private TextView _chapterName;
    private List<TextTriple> chapters;
    /**
     * Position of this fragment's chapter in chapters; it also indexes the title shown as
     * "(index+1/size)".
     */
    private int chapterIndex=0;

    private String storyId;

    /**
     * Last scroll offsets seen in onScrollChanged, exposed through the getters below.
     */
    private int savedScrollY;
    private int savedScrollX;
    /**
     * Create a new page fragment for the given chapter index of a story.
     */
    public static PageFragmentFactory newInstance(int chapterIndex, List<TextTriple> chapters, String id) {
        // The fields are set directly as well, so a freshly made instance skips the argument read
        // in onCreateView.
        PageFragmentFactory f = new PageFragmentFactory();
        f.chapterIndex = chapterIndex;
        Bundle args = new Bundle();
        // The arguments outlive the fields when the fragment is made anew.
        args.putInt("chapterIndex", chapterIndex);
        // The list is copied into an ArrayList so it can be stored as a Serializable; each
        // TextTriple must therefore be serializable at runtime.
        args.putSerializable("chapters", new ArrayList<>(chapters));
        args.putString("storyId", id);
        f.setArguments(args);
        f.chapters = chapters;
        f.storyId = id;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null chapters means the fragment was made without newInstance's field setup, for example
        // when recreated, so the state comes back from the arguments.
        if (chapters == null) {
            chapterIndex = getArguments().getInt("chapterIndex");
            chapters = (List<TextTriple>) getArguments().getSerializable("chapters");
            storyId = getArguments().getString("storyId");
        }
        // Load layout resource
        _view = inflater.inflate(R.layout.fragment_reader_page, container, false);

        // Must exist before setupWebView, which hands it to the WebView.
        _gestureDetector = new GestureDetector(new GestureListener());

        // setupViews must run first because setupWebView writes to _chapterName.
        setupViews();
        setupWebView();

        // Assigned after the content load starts; the network result arrives later through a
        // callback.
        _listener = (ReaderActivity) getContext();
        return _view;
    }

    private void setupWebView() {
        _webView = _view.findViewById(R.id.content_webview);
        _webView.setVerticalScrollBarEnabled(false);
        _webView.setHorizontalScrollBarEnabled(false);
        // JavaScript is on so the injected Bridge.js script and its style call can run.
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setAllowFileAccess(true);
        // Only paged mode gets the detector; vertical mode leaves gestures to the WebView.
        if(Config.getInstance().getReaderMode()==0) {
            _webView.setGestureDetector(_gestureDetector);
        }

        _webView.setScrollListener(this);
        if(chapters!=null) {
            // Realm.init must precede getDefaultInstance; it is repeated wherever Realm is opened
            // in this class.
            Realm.init(getContext());
            Realm realm = Realm.getDefaultInstance();
            // Cache lookup: a Bookmark whose storyID and chapterID match holds the chapter's HTML
            // body.
            Bookmark bookMarked = realm.where(Bookmark.class).equalTo("storyID", storyId).equalTo("chapterID", chapters.get(chapterIndex).chapterId).findFirst();
            if (bookMarked != null) {
                // Cache hit: the stored content renders at once, and the title bar shows the
                // chapter title and its position, such as "Title (3/40)".
                _webView.loadDataWithBaseURL(null, buildHtml(chapters.get(chapterIndex).title, bookMarked.getContent(), null), "text/html", "UTF-8", null);
                _chapterName.setText(chapters.get(chapterIndex).title + " (" + (chapterIndex + 1) + "/" + chapters.size() + ")");
            }  else {
                // Cache miss: an empty styled page is shown while loadChapter fetches and caches
                // the text.
                _webView.loadDataWithBaseURL(null, buildHtml("", "", null), "text/html", "UTF-8", null);
                loadChapter(chapterIndex);

            }
            // The Realm is closed only after the bookmark content has been read into the HTML.
            realm.close();
        }
        else {
            _webView.loadDataWithBaseURL(null, buildHtml("", "", null), "text/html", "UTF-8", null);
            loadChapter(chapterIndex);
        }
    }

    private void setupViews() {
        // Colors the page indicator bar to match the theme before the text views are looked up.
        applyIndicatorBackground();

        _currentPage = _view.findViewById(R.id.current_page);
        _chapterName = _view.findViewById(R.id.chapter_name);
        _chapterName.setText("");

    }


        private String buildHtml(String title, String content, String whichCssClass) {
        String html = "";
        try {
            String css = String.format(getString(R.string.css_tag), "file:///android_asset/" + "Style.css");
            String js = String.format(getString(R.string.script_tag), "file:///android_asset/Bridge.js");
            js = js + String.format(getString(R.string.script_tag_method_call), "setMediaOverlayStyleColors('" + "#C0ED72" + "','" + "#C0ED72" + "')");


            // Sets the shared AppSettings.bannerHeight to 0 when ads are off, so the height
            // formula below subtracts no banner space.
            if (!AppSettings.adsEnabled) {
                AppSettings.bannerHeight = 0;
            }

            // Sizes come from screen pixels divided by the WebView scale. For example, a width of
            // 1080 at scale 2.0 gives columns of 540-40 = 500px and a body of 540-20 = 520px. The
            // height is screenHeight/scale minus 40 and minus the banner.
            String insertString = "\n" + css + "\n" +

                    (Config.getInstance().getReaderMode()==0? js
                            +"<style> body.horizontal {"
                            +"height: "+(AppSettings.screenHeight/_webView.getScale()-40-AppSettings.bannerHeight)+"px;"
                            +"-webkit-column-gap: 20px;"
                            +"-moz-column-gap: 20px;"
                            +"column-gap: 20px;"
                            +"column-width: "+(AppSettings.screenWidth/_webView.getScale()-40)+"px;"
                            +"-webkit-column-width: "+(AppSettings.screenWidth/_webView.getScale()-40)+"px;"
                            +"-moz-column-width: "+(AppSettings.screenWidth/_webView.getScale()-40)+"px;"
                            +"padding: 0px;"
                            +"position: absolute;"
                            +"width: "+(AppSettings.screenWidth/_webView.getScale()-20)+"px;"
                            +"margin-left: 15px;"
                            +"top: 20px;"
                            +"}"

                            +"body >* {max-width: 98%;}"
                            +"</style>":

                            js
                                    +"<style> body.vertical {"
                                    +"height: "+(AppSettings.screenHeight/_webView.getScale()-40-AppSettings.bannerHeight)+"px;"
                                    +"padding: 0px;"
                                    +"position: absolute;"
                                    +"width: "+(AppSettings.screenWidth/_webView.getScale()-20)+"px;"
                                    +"margin-left: 15px;"
                                    +"top: 20px;"
                                    +"}"

                                    +"body >* {max-width: 98%;}"
                                    +"</style>")+ "\n" + "</head>";

            // The body class, horizontal or vertical, picks which of the two injected style rules
            // applies.
            html = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>" +
                    "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\" xmlns:m=\"http://www.w3.org/1998/Math/MathML\" xmlns:pls=\"http://www.w3.org/2005/01/pronunciation-lexicon\" xmlns:ssml=\"http://www.w3.org/2001/10/synthesis\"" +
                    " xmlns:svg=\"http://www.w3.org/2000/svg\">" +
                    "<head></head><body "

                    +(Config.getInstance().getReaderMode()==0? " class=\"horizontal\">" : " class=\"vertical\">")

                    + "<div class=\"" +  "\">" +
                    "<h3>"+TextUtils.htmlEncode(title)+"</h3><br>"+(whichCssClass==null?"":whichCssClass) + content+ "</div></body></html>";

            // Only the first "</head>" appears in the template, so the head block is injected
            // exactly once.
            html = html.replace("</head>", insertString);

            Config config=Config.getInstance();
            String addedClass;
            // The font's CSS class comes first; the theme and size classes are appended after it,
            // separated by spaces.
            addedClass=config.getFonts().get(config.getFont()).getCssClass();

            if(config.getThemeMode()== 1){
                addedClass+=" sepiaMode";
            }else if(config.getThemeMode()== 2){
                addedClass+=" nightMode";
            }


            // Font sizes 0 to 7 map to textSizeOne through textSizeEight; any other value adds no
            // size class.
            switch(config.getFontSize()){
                case 0:
                    addedClass+=" textSizeOne";
                    break;
                case 1:
                    addedClass+=" textSizeTwo";
                    break;
                case 2:
                    addedClass+=" textSizeThree";
                    break;
                case 3:
                    addedClass+=" textSizeFour";
                    break;
                case 4:
                    addedClass+=" textSizeFive";
                    break;
                case 5:
                    addedClass+=" textSizeSix";
                    break;
                case 6:
                    addedClass+=" textSizeSeven";
                    break;
                case 7:
                    addedClass+=" textSizeEight";
                    break;
            }

            // Puts all collected classes on the root element, for example "fontClass nightMode
            // textSizeThree".
            html = html.replace("<html ", "<html class=\""+addedClass+"\" ");
        }
        catch (Exception ex) {

        }
        return html;
    }

    private void applyIndicatorBackground() {
        // Theme 2 is dark, theme 1 is sepia, and any other value gives white, matching the
        // nightMode and sepiaMode classes in buildHtml.
        if(Config.getInstance().getThemeMode() == 2)
            _view.findViewById(R.id.indicatorLayout).setBackgroundColor(Color.parseColor("#131313"));
        else if(Config.getInstance().getThemeMode() == 1)
            _view.findViewById(R.id.indicatorLayout).setBackgroundColor(Color.parseColor("#FBF0D9"));
        else
            _view.findViewById(R.id.indicatorLayout).setBackgroundColor(Color.WHITE);
    }

    /**
     * In paged mode the screen has three zones. For example, with a screen width of 1080, x < 200
     * turns back, x > 880 turns forward, and the middle is passed on as a reader touch.
     */
    public void handleTap(MotionEvent e) {
        if(Config.getInstance().getReaderMode()!=0){
            _listener.onReaderTouch(e);
        }else {
            if (e.getX() < 200) {
                _listener.onContentScrolled();
                goToPreviousPage();
            } else if (e.getX() > AppSettings.screenWidth - 200) {
                _listener.onContentScrolled();
                goToNextPage();
            } else {
                _listener.onReaderTouch(e);
            }
        }
    }



    /***********************
     * Interface methods
     ************************/

    public interface PageCallback {
        /**
         * Called on scroll changes, edge-tap page turns and flings.
         */
        void onContentScrolled();
        /**
         * Receives taps that are not page turns, including every tap outside paged mode.
         */
        void onReaderTouch(MotionEvent e);
    }



    /**********************
     * Page navigation
     *************************/

    public void goToNextPage() {
        // With pageCount 0 (not measured) the move is always allowed; otherwise it stops at
        // pageCount-1. For example, page 2 with a width of 1080 animates scrollX to 3240.
        if ((pageCount==0) || (currentPage < pageCount - 1)) {
            currentPage++;
            ObjectAnimator animator = ObjectAnimator.ofInt(_webView, "scrollX", _webView.getScrollX(), currentPage * (int) AppSettings.screenWidth);
            animator.setDuration(200);
            animator.start();
        }
    }

    public void goToPreviousPage() {
        // Stops at page 0; otherwise it animates back one screen width over 200 ms.
        if (currentPage > 0) {
            currentPage--;
            ObjectAnimator animator = ObjectAnimator.ofInt(_webView, "scrollX", _webView.getScrollX(), currentPage * (int) AppSettings.screenWidth);
            animator.setDuration(200);
            animator.start();
        }
    }

    @Override
    public void onScrollChanged(int x, int y) {
        // The offsets are read from the WebView rather than the parameters, so they reflect its
        // actual position.
        savedScrollY = _webView.getScrollY();
        savedScrollX = _webView.getScrollX();
        if((Config.getInstance().getReaderMode()==0)){
            // Paged mode pins vertical scroll to 0 so content moves only sideways.
            if(savedScrollY!=0){
                _webView.setScrollY(0);
                savedScrollY=0;
            }
        }
        try {
            // These locals shadow the field currentPage, so the field is not changed here; only
            // pageCount is updated.
            int currentPage = 0;
            int maxPage = 0;
            if ((Config.getInstance().getReaderMode() == 0)) {
                // One-based page from the offset. For example, scrollX 2160 with width 1080 gives
                // 3, and a content width of 5400 gives maxPage 6.
                currentPage = (int) Math.ceil(_webView.getScrollX() / _webView.getWebviewWidth()) + 1;
                maxPage = (int) Math.ceil(_webView.getContentWidthVal() / _webView.getWebviewWidth()) + 1;

                ViewParent parent = _webView.getParent();
                if (parent!=null) {
                    // Between one width plus 30 from either end, the parent may not intercept
                    // touches; near the first and last pages it may. For example, width 1080 and
                    // content 5400 block interception for scrollX from 1110 to 4290.
                    if ((_webView.getScrollX()>= _webView.getWebviewWidth() +30) && (_webView.getScrollX() <= _webView.getContentWidthVal() -30- _webView.getWebviewWidth())) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else {
                // Vertical mode counts pages from the y parameter and the WebView height.
                currentPage = (int) Math.ceil(y / _webView.getWebviewHeight()) + 1;
                maxPage = (int) Math.ceil(_webView.getContentHeightVal() / _webView.getWebviewHeight()) + 1;
            }
            pageCount = maxPage;
            String format;
            // Chooses the plural or singular label; in the example, 6-3 = 3 uses pages_left.
            if ((maxPage - currentPage) > 1) {
                format = getString(R.string.pages_left);
            } else {
                format = getString(R.string.page_left);
            }
            _currentPage.setText(String.format(Locale.US, format, currentPage, maxPage));
        } catch (ArithmeticException e) {

        }
        _listener.onContentScrolled();
    }


    /*****************************
     * Gesture handling for the WebView
     ****************************/

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps in paged mode go through the same edge-zone logic as handleTap.
            handleTap(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // With a missing event, the view snaps back to the current page.
            if (e1 == null || e2 == null) {
                ObjectAnimator animator = ObjectAnimator.ofInt(_webView, "scrollX", _webView.getScrollX(), currentPage * (int) AppSettings.screenWidth);
                animator.setDuration(200);
                animator.start();
                return true;
            }
            // Multi-finger gestures never turn the page; they only snap back.
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                ObjectAnimator animator = ObjectAnimator.ofInt(_webView, "scrollX", _webView.getScrollX(), currentPage * (int) AppSettings.screenWidth);
                animator.setDuration(200);
                animator.start();

            } else {

                try {
                    // A leftward drag moves forward. It needs more than 200px or a speed over
                    // 1500, and a page left or an unmeasured count. For example, a drag from x 900
                    // to 600 covers 300px and turns the page.
                    if (e1.getX() - e2.getX() > 0) {

                        if (((e1.getX() - e2.getX() > 200) || (Math.abs(velocityX) > 1500)) && (currentPage < pageCount - 1 || pageCount==0)) {
                            currentPage++;
                        }
                    } else if (e2.getX() - e1.getX() > 0) {
                        // A rightward drag moves back under the same distance and speed
                        // thresholds, stopping at page 0.
                        if (((e2.getX() - e1.getX() > 200) || (Math.abs(velocityX) > 1500)) && currentPage > 0) {
                            currentPage--;
                        }
                    }
                } catch (Exception e) {

                }
                _listener.onContentScrolled();
                // Always animates to the possibly changed page, so a short drag springs back to
                // its page.
                ObjectAnimator animator = ObjectAnimator.ofInt(_webView, "scrollX", _webView.getScrollX(), currentPage * (int) AppSettings.screenWidth);
                animator.setDuration(200);
                animator.start();
            }
            // Returning true marks the fling as handled.
            return true;
        }

    }

    /******************************
     * Saved scroll position
     ****************************/
    public int getSavedScrollY() {
        return savedScrollY;
    }

    public int getSavedScrollX() {
        return savedScrollX;
    }


    private void loadChapter(final int chapterIndex){
        // Returns early when detached, including for retries posted by the handlers below, which
        // would otherwise reach getContext and getActivity.
        if (!isAdded()) {
            return;
        }

        ApiInterface apiService =
                RetrofitClient.getRetrofit().create(ApiInterface.class);
        if((chapters==null)||chapters.get(chapterIndex) ==null) {
        }else {
            final TextTriple item = chapters.get(chapterIndex);


            Realm.init(getContext());



            Realm stored = Realm.getDefaultInstance();
            // The cache check uses the chapterIndex field while the request uses the parameter.
            // Every caller in this class passes the field or repeats the parameter, so both name
            // the same chapter.
            Bookmark bookMarked = stored.where(Bookmark.class).equalTo("storyID", storyId).equalTo("chapterID", chapters.get(this.chapterIndex).chapterId).findFirst();
            stored.close();
            if(bookMarked!=null){
                // Already cached, so reloadChapter renders it without a request.
                reloadChapter();
            }else {
                // The request carries the story ID, the index as a string, the chapter ID and the
                // stored user name.
                final Call<ChapterResponse> chapterResponseCall = apiService.getChapterData(new ChapterRequest(storyId, "" + chapterIndex, item.chapterId), AppSettings.userName);
                // The progress bar belongs to the activity layout, and it is shown only for this
                // fragment's own chapter.
                final ProgressBar progressBar = getActivity().findViewById(R.id.progress_bar);
                if (chapterIndex == this.chapterIndex) {
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                }
                chapterResponseCall.enqueue(new Callback<ChapterResponse>() {
                    @Override
                    public void onResponse(Call<ChapterResponse> call, final Response<ChapterResponse> response) {
                        try {
                            if (response.isSuccessful()) {
                                if (response.body() != null) {
                                    ChapterContent chapter=response.body().getChapter();
                                    // A body with no chapter or no content counts as not ready,
                                    // and the same chapter is requested again after 100 ms.
                                    if((chapter==null)||(chapter.getContent()==null)){

                                        // new Handler() binds to the calling thread's looper; each
                                        // failure path here posts the same retry, with no limit on
                                        // attempts.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadChapter(chapterIndex);
                                            }
                                        }, 100);
                                        return;
                                    }else {
                                        String content = chapter.getContent();

                                        // Image chapters come as a ";"-separated list of image URLs
                                        if (((content.contains(".com")) || (content.contains(".vn"))) && ((content.contains(".jpg") || (content.contains(".png")) || (content.contains(".gif"))))) {
                                            if (!content.contains("<img")) {
                                                // Plain URL lists are split on ";". For example,
                                                // "a.com/1.jpg;a.com/2.jpg" becomes two img tags,
                                                // each followed by <br>, with each URL HTML-encoded.
                                                String[] images = content.split(";");
                                                content = "";
                                                for (String image : images) {
                                                    content += "<img src=\"" + TextUtils.htmlEncode(image) + "\"/><br>";
                                                }
                                            }
                                            content = "<p>Đây là chương ảnh, bạn phải có mạng mới đọc được, xin lỗi vì sự bất tiện :( <br>(nếu ảnh nhỏ bạn có thể bỏ chế độ khóa xoay màn hình và xoay ngang màn hình để đọc dễ dàng hơn!)</p>" + content;
                                        }

                                        Realm.init(getContext());
                                        Realm realm = Realm.getDefaultInstance();
                                        realm.beginTransaction();
                                        // The fetched chapter is cached as a type-0, non-favorite
                                        // Bookmark stamped with the current time, so later loads
                                        // find it in Realm.
                                        Bookmark bookmark = realm.createObject(Bookmark.class);
                                        bookmark.setStoryID(storyId);
                                        bookmark.setChapterID(item.chapterId);
                                        bookmark.setChapterName(chapters.get(chapterIndex).title);
                                        bookmark.setChapter(chapterIndex);
                                        bookmark.setContent(content);
                                        bookmark.setFavorite(false);
                                        bookmark.setSavedAt(new Date());
                                        bookmark.setType(0);

                                        realm.commitTransaction();
                                        realm.close();
                                        // Renders from the new cache entry; the lookup in
                                        // reloadChapter now hits.
                                        reloadChapter();
                                    }
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadChapter(chapterIndex);
                                        }
                                    }, 100);
                                }

                            }else {
                                // A non-successful HTTP status also retries after 100 ms.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadChapter(chapterIndex);
                                    }
                                }, 100);
                            }




                        }catch (Exception e){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadChapter(chapterIndex);
                                }
                            }, 100);
                        }
                        // The progress bar is hidden after every response, including the ones that
                        // schedule a retry.
                        progressBar.setIndeterminate(false);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<ChapterResponse> call, Throwable t) {
                        // Network failure hides the progress bar and retries the same chapter
                        // after 100 ms.
                        progressBar.setIndeterminate(false);
                        progressBar.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadChapter(chapterIndex);
                            }
                        }, 100);
                    }
                });
            }
        }
    }

    /**
     * Re-renders the page from the current Config. It first attaches or removes the gesture
     * detector to match the reader mode, then repeats the cache-or-fetch load, so theme, font,
     * size and mode changes take effect.
     */
    public void reloadChapter(){
        if((Config.getInstance().getReaderMode()==0)){
            if (_webView.getGestureDetector()==null){
                _webView.setGestureDetector(_gestureDetector);
            }
        }else{
            if (_webView.getGestureDetector()!=null){
                _webView.setGestureDetector(null);
            }
        }

        // Refreshes the indicator color for a changed theme before the content reloads.
        applyIndicatorBackground();



        if(chapters!=null) {
            Realm.init(getContext());
            Realm realm = Realm.getDefaultInstance();
            Bookmark bookMarked = realm.where(Bookmark.class).equalTo("storyID", storyId).equalTo("chapterID", chapters.get(chapterIndex).chapterId).findFirst();

            if (bookMarked != null) {
                _webView.loadDataWithBaseURL(null, buildHtml(chapters.get(chapterIndex).title, bookMarked.getContent(), null), "text/html", "UTF-8", null);
                _chapterName.setText(chapters.get(chapterIndex).title + " (" + (chapterIndex + 1) + "/" + chapters.size() + ")");
            }  else {
                _webView.loadDataWithBaseURL(null, buildHtml("", "", null), "text/html", "UTF-8", null);
                loadChapter(chapterIndex);

            }
            // Closed only after the cached content has been read into the page.
            realm.close();
        }
        else {
            // Without a chapter list, loadChapter returns without a request, leaving the empty
            // page in place.
            _webView.loadDataWithBaseURL(null, buildHtml("", "", null), "text/html", "UTF-8", null);
            loadChapter(chapterIndex);
        }


    }



}
