/*
 * Runs a nine-page install guide in a ViewPager2, each page a pre-built BaseGuideFragment held in
 * the fragments list that the adapter hands out by position. The page-change callback keeps
 * currentIndex in step with the pager, stops the video of the page being left and starts the new
 * one, and sets the previous/next buttons, the step counter and the title for each page. Page 3 is
 * a gate: swiping past it is undone until addOtherFragments sets allowScroll, configures page 4
 * for the chosen mode, and moves forward once its video is prepared. Leaving the guide, by
 * skipping or finishing, stores the "install_guide" preference as false and routes onward.
 */
package com.selvovan.pvcamera.install;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.selvovan.UIKit.router.RouterUtil;
import com.selvovan.lib_common.shareperference.Preferences;
import com.selvovan.pvcamera.R;
import com.selvovan.pvcamera.databinding.ActivityInstallGuideBinding;
import com.selvovan.pvcamera.install.fragments.BaseGuideFragment;
import com.selvovan.pvcamera.install.fragments.GuideFragment1;
import com.selvovan.pvcamera.install.fragments.GuideFragment2;
import com.selvovan.pvcamera.install.fragments.GuideFragment3;
import com.selvovan.pvcamera.install.fragments.GuideFragment4;
import com.selvovan.pvcamera.install.fragments.GuideFragment5;

import java.util.ArrayList;
import java.util.List;

public class InstallGuideActivity extends AppCompatActivity {

    private static final int INSTALL_MODE_INDEX = 3;
    private static final int INSTALL_FIRST_INDEX = 0;
    private static final int INSTALL_LAST_INDEX = 8;
    private ActivityInstallGuideBinding binding;

    /**
     * INSTALL_MODE_TIPS and INSTALL_MODE_RESOURCE are parallel, so one mode index (0 to 2) picks a
     * matching tip and video.
     */
    private static final int[] INSTALL_MODE_TIPS = {R.string.utb_18, R.string.utb_19, R.string.utb_20};

    private static final String[] INSTALL_MODE_RESOURCE = {
            "Video_InstallGuide_03Accessories_01.mp4",
            "Video_InstallGuide_03Accessories_02.mp4",
            "Video_InstallGuide_03Accessories_03.mp4"
    };

    /**
     * Indexed by page number; initViews reads only indexes 1, 2, 5, 6 and 7, and page 4 takes its
     * video from INSTALL_MODE_RESOURCE instead.
     */
    private static final String[] INSTALL_VIDEO_RESOURCE = {
            "", "Video_InstallGuide_01.mp4", "Video_InstallGuide_02.mp4", "",
            "", "Video_InstallGuide_04.mp4", "Video_InstallGuide_05.mp4",
            "Video_InstallGuide_06.mp4", ""
    };

    private static final int DYNAMIC_COUNT = 5;

    private GuideAdapter adapter;

    private final List<BaseGuideFragment> fragments = new ArrayList<>();

    private final List<Long> fragmentIds = new ArrayList<>();

    /**
     * Page currently shown; it is the page whose video is stopped on the next selection and the
     * base for the previous/next steps.
     */
    private int currentIndex = 0;

    /**
     * False while page 3 must hold the user; set by addOtherFragments and cleared on returning to
     * page 3 from a later page or on browsing again.
     */
    private boolean allowScroll = false;

    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityInstallGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.binding = null;
    }

    private void initViews() {
        this.fragments.clear();
        addFragment(GuideFragment1.newInstance());
        addFragment(GuideFragment2.newInstance(INSTALL_VIDEO_RESOURCE[1], R.string.utb_11, R.string.utb_11_1, R.string.utb_11_2));
        addFragment(GuideFragment2.newInstance(INSTALL_VIDEO_RESOURCE[2], R.string.utb_12, R.string.utb_12_1, R.string.utb_12_2));
        addFragment(GuideFragment3.newInstance());
        addFragment(GuideFragment4.newInstance(INSTALL_MODE_RESOURCE[0], INSTALL_MODE_TIPS[0]));
        addFragment(GuideFragment4.newInstance(INSTALL_VIDEO_RESOURCE[5], R.string.utb_21));
        addFragment(GuideFragment2.newInstance(INSTALL_VIDEO_RESOURCE[6], R.string.utb_13, R.string.utb_13_1, R.string.utb_13_2, R.string.utb_13_3));
        addFragment(GuideFragment4.newInstance(INSTALL_VIDEO_RESOURCE[7], R.string.utb_22));
        addFragment(GuideFragment5.newInstance());

        adapter = new GuideAdapter(getSupportFragmentManager(), getLifecycle());
        binding.guidePager.setAdapter(adapter);
        // A limit of 9 with nine pages keeps every fragment alive, so videos and state survive
        // moving between pages.
        binding.guidePager.setOffscreenPageLimit(9);
        binding.guidePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // A positive offset at page 3 means the pager is heading towards page 4; snapping
                // back without animation locks the user on page 3.
                if (position == INSTALL_MODE_INDEX && positionOffset > 0
                        && !allowScroll) {
                    binding.guidePager.setCurrentItem(position, false);
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On the first selection both indexes are 0, so the same fragment is stopped and
                // then played.
                fragments.get(currentIndex).stopVideo();
                fragments.get(position).playVideo();
                if (currentIndex != position) {
                    // Coming back to the mode page from a later page re-arms the lock, so a mode
                    // must be chosen again.
                    if (currentIndex > position && position == INSTALL_MODE_INDEX) {
                        allowScroll = false;
                    }
                    currentIndex = position;
                }
                int show1, show2;
                show1 = show2 = View.VISIBLE;
                // Page 0 and the last page hide both buttons, page 1 hides only previous, page 3
                // hides only next, and all other pages show both.
                switch (position) {
                    case INSTALL_FIRST_INDEX:
                        show1 = View.GONE;
                        show2 = View.GONE;
                        break;
                    case 1:
                        show1 = View.GONE;
                        show2 = View.VISIBLE;
                        break;
                    case 3:
                        show1 = View.VISIBLE;
                        show2 = View.GONE;
                        break;
                    case INSTALL_LAST_INDEX:
                        show1 = View.GONE;
                        show2 = View.GONE;
                        break;
                    default:
                        break;
                }

                binding.previousStep.setVisibility(show1);
                binding.nextStep.setVisibility(show2);
                String skipText = getResources().getString(R.string.Start_3);
                if (position > 0 && position < 8) {
                    // By now currentIndex equals position, so on page 5 the text reads "5/7  "
                    // followed by the skip string.
                    skipText = currentIndex + "/7  " + skipText;
                }
                binding.installGuideSkip.setText(skipText);
                if (position == INSTALL_LAST_INDEX) {
                    binding.installTitle.setVisibility(View.GONE);
                    binding.installGuideSkip.setVisibility(View.GONE);
                } else {
                    binding.installTitle.setVisibility(View.VISIBLE);
                    binding.installGuideSkip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Swiping is turned off by addOtherFragments during the automatic move; it
                    // comes back once the pager settles.
                    binding.guidePager.setUserInputEnabled(true);
                }
            }
        });
        binding.previousStep.setOnClickListener(view -> scrollToPreviousItem());
        binding.nextStep.setOnClickListener(view -> scrollToNextItem());
    }

    /**
     * Finishing with overridePendingTransition(0, 0) closes the guide with no transition
     * animation.
     */
    private void jumpInMain() {
        RouterUtil.Main.getMainActivity();
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Fragments must be added in page order: the list size at call time is the page index used for
     * the tag lookup and the stored id.
     */
    private void addFragment(BaseGuideFragment fragment) {
        // After recreation the pager keeps the restored page under tag "f" + position; use it.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("f" + fragments.size());
        if (restored instanceof BaseGuideFragment) {
            fragment = (BaseGuideFragment) restored;
        }
        fragments.add(fragment);
        fragmentIds.add(Long.valueOf(fragments.size() - 1L));
    }

    private class GuideAdapter extends FragmentStateAdapter {

        public GuideAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
    /**
     * Removes count entries from the end of both lists; a count larger than the list size throws
     * once the lists are empty.
     */
    public void removeFragment(int count) {
        for (int index = 0; index < count; index++) {
            int last = fragments.size() - 1;
            fragments.remove(last);
            fragmentIds.remove(last);
        }
    }

    /**
     * The preference is written only when the dialog's confirm button fires onSkip; cancelling
     * just closes the dialog and stays on the guide.
     */
    public void onSkipButtonClick(View view) {
        SkipInstallGuideDialog dialog = new SkipInstallGuideDialog(this);
        dialog.setOnSkipListener(() -> {
            Preferences.getInstance(getApplicationContext()).putBoolean("install_guide", false);
            jumpInMain();
        });
        dialog.show();
    }

    /**
     * Steps are relative to currentIndex rather than read from the pager; the binding check makes
     * these calls do nothing after onDestroy.
     */
    public void scrollToPreviousItem() {
        if (binding != null) binding.guidePager.setCurrentItem(currentIndex - 1);
    }

    public void scrollToNextItem() {
        if (binding != null) binding.guidePager.setCurrentItem(currentIndex + 1);
    }

    public void scrollToItem(int index) {
        scrollToItem(index, true);
    }

    public void scrollToItem(int index, boolean smoothScroll) {
        if (binding != null) binding.guidePager.setCurrentItem(index, smoothScroll);
    }

    /**
     * Jumping without animation skips the gate check for page 3, and allowScroll is cleared so the
     * mode page locks again.
     */
    public void onBrowseAgainClick() {
        scrollToItem(0, false);
        allowScroll = false;
    }

    public void onEnterMainPageClick() {
        Preferences.getInstance(getApplicationContext()).putBoolean("install_guide", false);
        jumpInMain();
    }

    /**
     * position must be 0 to 2 to index the mode arrays. The move to page 4 starts from the
     * player-prepared callback, so it runs only after the new video is ready, with swiping off
     * until the pager goes idle.
     */
    public void addOtherFragments(int position) {
        binding.guidePager.setUserInputEnabled(false);
        allowScroll = true;
        // 更新所选安装方式页的提示及视频
        BaseGuideFragment fragment = fragments.get(4);
        fragment.setArgs(INSTALL_MODE_RESOURCE[position], INSTALL_MODE_TIPS[position],
                new BaseGuideFragment.OnPlayerPreparedCallback() {
            @Override
            public void onPlayerPrepared() {
            // 自动进入下一页
                scrollToNextItem();
            }
        });
    }

}
