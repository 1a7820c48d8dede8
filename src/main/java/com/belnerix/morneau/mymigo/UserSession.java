/*
 * Keeps one in-memory session per process for the signed-in user, reached through getInstance. Its
 * first call builds the session and fills the identity fields (secret key, user id, room, goal,
 * risk-assessment flag, names) from Preferences. Everything else starts empty and is filled by
 * setters, and setTreatments and processQuestionaires also derive the positive play task list and
 * the two questionnaire lists the dashboard reads. Setters change memory only, and none of them
 * writes back to Preferences. signOut clears the user's content on the same object.
 */
package com.belnerix.morneau.mymigo;

import android.text.TextUtils;

import com.belnerix.morneau.mymigo.preferences.Preferences;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayExercse;
import com.belnerix.morneau.mymigo.services.dtos.DtoPositivePlayTask;
import com.belnerix.morneau.mymigo.services.dtos.DtoTreatment;
import com.belnerix.morneau.mymigo.services.dtos.QuestionaireDTO;
import com.belnerix.morneau.mymigo.services.model.ArticleModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in user's session. The first getInstance() restores it from the keys that
 * BaseActivity.saveUserSession() stores, so a restarted process stays signed in.
 */
public class UserSession {

    /**
     * Set only by the first getInstance call and kept afterwards, so signOut works on the same
     * object.
     */
    private static UserSession instance;

    private boolean debugEnabled;
    private String secretKey;
    /**
     * Starts empty rather than null, but getInstance replaces it at once with the stored value.
     */
    private String userid = "";
    private int roomId;
    private String goal;
    private boolean hideRiskAssessment;
    private String firstName;
    private String lastName;
    private boolean hasUnreadMessages;
    private List<DtoTreatment> treatments;
    /**
     * Derived by setTreatments. It is null until the first call, then a list, which is empty when
     * no treatment has tasks.
     */
    private List<DtoPositivePlayTask> positivePlayTasks;
    private boolean hasFollowUpAssessment;
    private String preAssessmentFirstQuestionAnswer;
    /**
     * Both questionnaire lists are filled only by processQuestionaires. They are null until it
     * first runs, then always lists.
     */
    private List<QuestionaireDTO> dashboardQuestionaire;
    private List<QuestionaireDTO> carouselQuestionaire;
    /**
     * Starts as an empty list, and signOut resets it to one, while videoArticles goes back to
     * null.
     */
    private List<ArticleModel> articles = new ArrayList<>();
    private List<ArticleModel> videoArticles;
    private boolean activityClosed;
    private boolean requiresVersionUpgrade;
    private boolean hasShownUpgradeMessage;

    /**
     * Synchronized so that two threads calling it first at once cannot build two sessions. It
     * reads preferences through MainApplication.getInstance(), which is set in
     * MainApplication.onCreate.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            Preferences preferences = Preferences.getInstance(MainApplication.getInstance());
            instance.secretKey = preferences.getString("secretKey");
            instance.userid = preferences.getString("userID");
            // The room id is stored under the activityID key.
            instance.roomId = preferences.getInt("activityID");
            instance.goal = preferences.getString("goal");
            instance.hideRiskAssessment = preferences.getBoolean("HIDE_RISK_ASSESSMENT");
            instance.firstName = preferences.getString("FIRST_NAME");
            instance.lastName = preferences.getString("LAST_NAME");
        }
        return instance;
    }

    /**
     * Forgets what belongs to the signed-in user, but keeps the user id (and room and names), as
     * BaseActivity.deRegister() keeps them in the preferences: the next sign-in compares the id.
     */
    public void signOut() {
        secretKey = null;
        goal = null;
        hideRiskAssessment = false;
        hasUnreadMessages = false;
        // Goes through setTreatments so the derived task list is emptied too, not left with the
        // previous user's tasks.
        setTreatments(null);
        hasFollowUpAssessment = false;
        preAssessmentFirstQuestionAnswer = null;
        // Leaves both questionnaire lists empty rather than null.
        processQuestionaires(null);
        articles = new ArrayList<>();
        videoArticles = null;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Read from the device locale on every call, not stored; a French locale gives "fr".
     */
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public boolean isHideRiskAssessment() {
        return hideRiskAssessment;
    }

    public void setHideRiskAssessment(boolean hideRiskAssessment) {
        this.hideRiskAssessment = hideRiskAssessment;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isHasUnreadMessages() {
        return hasUnreadMessages;
    }

    public void setHasUnreadMessages(boolean hasUnreadMessages) {
        this.hasUnreadMessages = hasUnreadMessages;
    }

    public List<DtoTreatment> getTreatments() {
        return treatments;
    }

    /**
     * Also collects the tasks of every positive play treatment for the dashboard.
     */
    public void setTreatments(List<DtoTreatment> treatments) {
        this.treatments = treatments;
        // A fresh list on every call, so tasks from an earlier treatment list never linger.
        positivePlayTasks = new ArrayList<>();
        if (treatments != null) {
            for (DtoTreatment treatment : treatments) {
                // For treatments [plain A, positive play B with 2 tasks, positive play C with null
                // tasks], the list ends with B's 2 tasks. C is skipped by the null check and A by
                // the type test.
                if (treatment instanceof DtoPositivePlayExercse && ((DtoPositivePlayExercse) treatment).getTasks() != null) {
                    positivePlayTasks.addAll(((DtoPositivePlayExercse) treatment).getTasks());
                }
            }
        }
    }

    public List<DtoPositivePlayTask> getPositivePlayTasks() {
        return positivePlayTasks;
    }

    public boolean isHasFollowUpAssessment() {
        return hasFollowUpAssessment;
    }

    public void setHasFollowUpAssessment(boolean hasFollowUpAssessment) {
        this.hasFollowUpAssessment = hasFollowUpAssessment;
    }

    public String getPreAssessmentFirstQuestionAnswer() {
        return preAssessmentFirstQuestionAnswer;
    }

    public void setPreAssessmentFirstQuestionAnswer(String preAssessmentFirstQuestionAnswer) {
        this.preAssessmentFirstQuestionAnswer = preAssessmentFirstQuestionAnswer;
    }

    /**
     * Splits the questionnaires by display type: "dashboard" ones get a row each, "carousel" ones
     * share one row.
     */
    public void processQuestionaires(List<QuestionaireDTO> questionaires) {
        // New lists on each call drop earlier entries. A display type other than dashboard or
        // carousel in any letter case, or null, goes in neither list and is dropped. A null
        // argument leaves both lists empty.
        dashboardQuestionaire = new ArrayList<>();
        carouselQuestionaire = new ArrayList<>();
        if (questionaires != null) {
            for (QuestionaireDTO questionaire : questionaires) {
                if ("dashboard".equalsIgnoreCase(questionaire.getDisplay_type())) {
                    dashboardQuestionaire.add(questionaire);
                } else if ("carousel".equalsIgnoreCase(questionaire.getDisplay_type())) {
                    carouselQuestionaire.add(questionaire);
                }
            }
        }
    }

    /**
     * Removes every entry with that id from both lists; an unknown id changes nothing.
     */
    public void removeFromQuestionaireList(String questionnaireId) {
        removeQuestionaire(dashboardQuestionaire, questionnaireId);
        removeQuestionaire(carouselQuestionaire, questionnaireId);
    }

    /**
     * Removes through the iterator, since removing from the list during a for-each loop would
     * throw ConcurrentModificationException. TextUtils.equals counts two nulls as equal, so a null
     * id removes entries whose id is null.
     */
    private static void removeQuestionaire(List<QuestionaireDTO> list, String questionnaireId) {
        if (list != null) {
            Iterator<QuestionaireDTO> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(iterator.next().getQuestionnaire_id(), questionnaireId)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the session's own list, not a copy, so changes made by callers show in the session.
     */
    public List<QuestionaireDTO> getDashboardQuestionaire() {
        return dashboardQuestionaire;
    }

    public List<QuestionaireDTO> getCarouselQuestionaire() {
        return carouselQuestionaire;
    }

    public List<ArticleModel> getArticles() {
        return articles;
    }

    public void setArticles(List<ArticleModel> articles) {
        this.articles = articles;
    }

    public List<ArticleModel> getVideoArticles() {
        return videoArticles;
    }

    public void setVideoArticles(List<ArticleModel> videoArticles) {
        this.videoArticles = videoArticles;
    }

    public boolean isActivityClosed() {
        return activityClosed;
    }

    public void setActivityClosed(boolean activityClosed) {
        this.activityClosed = activityClosed;
    }

    public boolean isRequiresVersionUpgrade() {
        return requiresVersionUpgrade;
    }

    public void setRequiresVersionUpgrade(boolean requiresVersionUpgrade) {
        this.requiresVersionUpgrade = requiresVersionUpgrade;
    }

    public boolean isHasShownUpgradeMessage() {
        return hasShownUpgradeMessage;
    }

    public void setHasShownUpgradeMessage(boolean hasShownUpgradeMessage) {
        this.hasShownUpgradeMessage = hasShownUpgradeMessage;
    }
}
