/*
 * Builds the repeater running-state screen from its view binding and wires it to the
 * activity-scoped RepeaterViewModel. Fifteen tappable rows map by position to groupTwo and to the
 * indices passed to updateItem. Each row watches monitorItem and is highlighted and subscribed to
 * its reading only while its index is monitored. Ten text views show groupOne by position. The
 * refresh button reloads them, accepted at most once every three seconds, with a spin animation.
 * Both view lists must keep the index order the view model uses.
 */
package com.pelralia.rinnai.repeater;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.pelralia.rinnai.furnace.R;
import com.pelralia.rinnai.furnace.databinding.FragmentRepeaterRunStateBinding;

import java.util.Arrays;
import java.util.List;

public class RunningStateFragment extends Fragment {


    private FragmentRepeaterRunStateBinding binding;

    public static RunningStateFragment newInstance() {
        return new RunningStateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentRepeaterRunStateBinding.inflate(inflater, container, false);

        // Scoping to the activity keeps the same view model, with its poller and monitored list,
        // across recreations of this fragment's view.
        RepeaterViewModel vm = ViewModelProviders.of(requireActivity()).get(RepeaterViewModel.class);

        ScrollView root = binding.getRoot();
        binding.refreshBtn.setOnClickListener(new View.OnClickListener() {
            // Lives in the listener, so it starts again from zero each time the view is recreated.
            long lastClick=0;
            @Override
            public void onClick(View v) {
                // Taps within 3000 ms of the last accepted tap are ignored, so the 2000 ms
                // two-turn spin always finishes before another can start.
                if(System.currentTimeMillis()-lastClick>3000){
                    lastClick= System.currentTimeMillis();

                    Animation animation = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(2000);
                    binding.refreshBtn.startAnimation(animation);

                    vm.refreshMachineData();
                }

            }
        });

        {
            // Position i is the index passed to updateItem and used for groupTwo and format, so
            // reordering this list changes which reading each row shows.
            List<View> itemViewList = Arrays.asList(
                    binding.hotWaterFlow,
                    binding.ouTemperature,
                    binding.fanCnt,
                    binding.remoteControl,
                    binding.waterTemperature,
                    binding.fanCurrent,
                    binding.injectWaterFlow,
                    binding.heatExchangeTemperature,
                    binding.bypassSolenoidValve,
                    binding.machineTemperature,
                    binding.coldTemperature,
                    binding.valve,
                    binding.airPumpRound,
                    binding.airPumpPower,
                    binding.coSensor

            );
            for (int i = 0; i < itemViewList.size(); i++) {
                View v = itemViewList.get(i);

                // Each row must be a ViewGroup whose second child is the value text; the value is
                // written there.
                TextView valueView = (TextView) ((ViewGroup) v).getChildAt(1);
                int finalI = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vm.updateItem(finalI);
                    }
                });

                // A one-element array lets the lambda change the flag. It records whether the
                // observer is registered, so it is added once and removed once.
                boolean[] attached = {false};
                // One observer instance per row, reused so that removeObserver can find the same
                // object it added.
                Observer<String> observer = valueView::setText;
                LiveData<String> dataField= vm.groupTwo.get(i);
                // Also runs for the initial empty list, so every row starts unselected with the
                // placeholder.
                vm.monitorItem.observe(getViewLifecycleOwner(), integers -> {

                    if(integers.contains(finalI)){
                        v.setSelected(true);
                        if(!attached[0]){
                            // LiveData delivers its current value on subscribing, so the row shows
                            // the last posted reading, or "---", until the poller posts again.
                            dataField.observe(getViewLifecycleOwner(), observer);
                        }
                        attached[0]=true;
                    }else {
                        v.setSelected(false);
                        // The observer is removed right after, so no later post overwrites the
                        // placeholder while the row is unmonitored.
                        valueView.setText(R.string.placeholder);
                        if(attached[0]){
                            dataField.removeObserver(observer);
                        }
                        attached[0]=false;
                    }

                });
            }
        }

        {
            List<TextView> itemViewList = Arrays.asList(
                    binding.sn,
                    binding.powerTime,
                    binding.burningTime,
                    binding.pumpTime,
                    binding.pumpCnt,
                    binding.averagerLife,
                    binding.averagerPosition,
                    binding.heatNum,
                    binding.airPumpTime,
                    binding.airPumpCnt
            );

            for (int i = 0; i < itemViewList.size(); i++) {
                TextView valueView = itemViewList.get(i);

                // Tied to the view lifecycle, so these observers are dropped when the view is
                // destroyed.
                vm.groupOne.get(i).observe(getViewLifecycleOwner(), valueView::setText);
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }


}
