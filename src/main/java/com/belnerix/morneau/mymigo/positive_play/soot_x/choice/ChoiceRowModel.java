/*
 * Holds one choice row's task id, task name, optional sub-text and a RelativePosition of TOP, MID
 * or BOT, and reports CHOICE_MODEL so SootAdapter builds a ChoiceRowView for it.
 */
package com.belnerix.morneau.mymigo.positive_play.soot_x.choice;

import com.belnerix.morneau.mymigo.positive_play.soot_library.BaseModel;
import com.belnerix.morneau.mymigo.positive_play.soot_library.SootAdapter;

public class ChoiceRowModel extends BaseModel {
    private String taskId;
    private String taskName;
    /**
     * Not set by the constructor, so null until setChoiceSubText.
     */
    private String choiceSubText;

    RelativePosition relativePosition;

    public ChoiceRowModel(String taskId, String taskName, RelativePosition relativePosition) {
        this.taskId = taskId;
        this.taskName = taskName;
        this.relativePosition = relativePosition;
    }

    @Override
    protected SootAdapter.types getType() {
        return SootAdapter.types.CHOICE_MODEL;
    }

    public int getId() {
        // Returns the same framework attribute constant for every instance, not a value from this
        // model.
        return android.R.attr.id;
    }

    public RelativePosition getRelativePosition() {
        return relativePosition;
    }

    public void setRelativePosition(RelativePosition relativePosition) {
        this.relativePosition = relativePosition;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getChoiceSubText() {
        return choiceSubText;
    }

    public void setChoiceSubText(String choiceSubText) {
        this.choiceSubText = choiceSubText;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * ChoiceRowView hides the top bar pair for TOP and the bottom pair for BOT; MID, like null,
     * leaves all four shown.
     */
    public enum RelativePosition {
        TOP, MID, BOT
    }
}
