/*
 * Holds the running-state screen's values in LiveData lists and fills them from one background
 * thread. The constructor starts a poller that re-queues itself. On each pass it posts a formatted
 * random reading into groupTwo for every index in monitorItem. updateItem toggles an index in that
 * monitored list and keeps at most three. refreshMachineData resets groupOne and later posts new
 * random values, and selectParameter posts a chosen value into groupThree. Every background task
 * goes to the one single-thread executor, so they run strictly one after another, and onCleared
 * stops it.
 */
package com.pelralia.rinnai.repeater;

import android.app.Application;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

public class RepeaterViewModel extends AndroidViewModel {
    /**
     * Shared by the poller, refreshMachineData and selectParameter, so a refresh or parameter task
     * waits until the current poll pass ends.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    public RepeaterViewModel(@NonNull @NotNull Application application) {
        super(application);


        //轮询当前监控的项目，执行完后重新提交自身
        singleThreadExecutor.submit(new Runnable() {
            // Held by the Runnable, so the same generator is reused on every pass because the same
            // object is resubmitted.
            Random random=new Random();
            @Override
            public void run() {

                // Each pass reads the monitored list afresh and sleeps 250 ms per index, so three
                // monitored indices take about 750 ms per pass.
                for (int i : monitorItem.getValue()) {
                    SystemClock.sleep(250);
                    ((MutableLiveData)groupTwo.get(i)).postValue(format(i,random.nextInt(5000)));
                }

                // Queuing a new pass instead of looping lets tasks already waiting in the executor
                // run between passes.
                singleThreadExecutor.submit(this);
            }
        });

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the queued tasks, including the poller's next pass, so polling stops with the view
        // model.
        singleThreadExecutor.shutdownNow();
    }

    /**
     * Appends a unit by index, which matches the position in groupTwo: format(0, 12) gives
     * "12L/min". Indices 3, 8, 11 and 14 map 0 to one label and any other value to the other. An
     * index outside 0 to 14 falls back to the bare number.
     */
    public String format(int index,int val){
        switch (index) {
            case 0:
                return val+"L/min";
            case 1:
                return val+"℃";
            case 2:
                return val+"r/min";
            case 3:
                return val==0?"有":"无";
            case 4:
                return val+"℃";
            case 5:
                return val+"mA";
            case 6:
                return val+"L";

            case 7:
                return val+"℃";
            case 8:
                return val==0?"开":"关";
            case 9:
                return val+"℃";

            case 10:
                return val+"℃";

            case 11:
                return val==0?"开":"关";

            case 12:
                return val+"r/min";
            case 13:
                return val+"W";
            case 14:
                return val==0?"有":"无";
        }
        return String.valueOf(val);
    }

    /**
     * Fifteen readings, one per monitorable index, each showing "---" until the poller posts to
     * it.
     */
    public List<LiveData<String>> groupTwo= Arrays.asList(
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---")
    );

    /**
     * Toggles index i in the monitored list. With [0,4,7], i=9 gives [0,4,7,9] and then [4,7,9]
     * after trimming, while i=4 gives [0,7].
     */
    public void updateItem(int i){
        LinkedList<Integer> value = latestItems;
        LinkedList<Integer> old= new LinkedList<>();
        for (Integer integer : value) {
            if(integer.intValue()!=i){
                old.add(integer);
            }
        }
        // Equal sizes mean nothing was filtered out, so i was absent and is added. The oldest
        // entries are then dropped from the front until three remain.
        if(old.size()==value.size()){
            old.add(i);
            while (old.size()>3){
                old.removeFirst();
            }
        }
        // Kept separately because postValue reaches monitorItem only later on the main thread. Two
        // quick calls would otherwise both start from the old list.
        latestItems = old;
        ((MutableLiveData)monitorItem).postValue(old);
    }

    /**
     * Ten machine values written only by refreshMachineData, in the index order used there.
     */
    public List<LiveData<String>> groupOne = Arrays.asList(
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---"),
            new MutableLiveData<>("---")
    );


    /**
     * Five selected parameter values, each -1 until selectParameter posts one.
     */
    public List<LiveData<Integer>> groupThree= Arrays.asList(
            new MutableLiveData<>(-1),
            new MutableLiveData<>(-1),
            new MutableLiveData<>(-1),
            new MutableLiveData<>(-1),
            new MutableLiveData<>(-1)
    );

    /**
     * Monitored indices in the order they were added, oldest first. The poller reads it and the
     * fragment observes it.
     */
    LiveData<LinkedList<Integer>> monitorItem=new MutableLiveData(new LinkedList<>());
    /**
     * Starts as the same list object as monitorItem's initial value; updateItem then replaces it
     * with a new list each call.
     */
    private LinkedList<Integer> latestItems = monitorItem.getValue();

    /**
     * setValue clears the values right away on the calling thread. The new values come only after
     * the queued task's one-second wait and any work queued ahead of it.
     */
    public void refreshMachineData(){
        for (LiveData<String> stringLiveData : groupOne) {
            ((MutableLiveData) stringLiveData).setValue("---");
        }
        singleThreadExecutor.submit(() -> {
            SystemClock.sleep(1000);
            Random random=new Random();
            ((MutableLiveData)groupOne.get(0)).postValue(random.nextInt(100000)+"小时");
            ((MutableLiveData)groupOne.get(1)).postValue(random.nextInt(10000)+"小时");
            ((MutableLiveData)groupOne.get(2)).postValue(random.nextInt(10000)+"小时");
            ((MutableLiveData)groupOne.get(3)).postValue(random.nextInt(10000)+"小时");
            ((MutableLiveData)groupOne.get(4)).postValue(random.nextInt(100000)+"次");
            ((MutableLiveData)groupOne.get(5)).postValue(random.nextInt(10000)+"小时");
            ((MutableLiveData)groupOne.get(6)).postValue(random.nextInt(10000)+"小时");
            ((MutableLiveData)groupOne.get(7)).postValue(random.nextInt(10000)+"卡");
            ((MutableLiveData)groupOne.get(8)).postValue(random.nextInt(10000)+"小时");
            ((MutableLiveData)groupOne.get(9)).postValue(random.nextInt(100000)+"小时");

        });
    }
    long paramId=0;
    /**
     * Each call bumps paramId. The queued sleep happens only if no newer call has been made by
     * the time the task runs. The selected value itself is posted at once.
     */
    public void selectParameter(int index, int value) {
        paramId+=1;
        long id=paramId;
        singleThreadExecutor.submit(()->{
            if(paramId==id){
                SystemClock.sleep(1000);
            }
        });
        ((MutableLiveData)groupThree.get(index)).postValue(value);
    }
}
