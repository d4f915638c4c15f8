package app.data;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import app.data.network.response.ApiResponse;
import app.utils.AppConstants;
import co.classplus.app.data.model.base.AuthTokenModel;
import co.classplus.app.data.model.base.BaseResponseModel;
import co.classplus.app.data.model.freeresources.FreeTestResponseModel;
import co.classplus.app.data.model.jwplayer.HelpVideoData;
import co.classplus.app.data.model.login_signup_otp.OrgDetailsResponse;
import co.classplus.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.classplus.app.data.model.payments.settings.FeeSettingsModel;
import co.classplus.app.data.model.splash.OrgSettingsResponse;
import co.classplus.app.data.model.util.BlockedPackagesResponseModel;
import com.google.gson.JsonObject;
import io.reactivex.Observable;

/**
 * The app's one way to its data: the backend calls and the stored session and settings. Written
 * with Java accessors, so callers can use both the property form and the getX() form.
 */
public interface DataManager {

    // ---- session: tokens and the current user
    String getAccessToken();
    void setAccessToken(String accessToken);
    /** The token every request sends: the stored access token. */
    String getAuthToken();
    String getRefreshToken();
    void setRefreshToken(String refreshToken);
    String getTokenExpiryTime();
    void setTokenExpiryTime(String tokenExpiryTime);
    AppConstants.LoggedInMode getLoggedInMode();
    void setLoggedInMode(AppConstants.LoggedInMode mode);
    int getUserId();
    void setUserId(int userId);
    int getUserType();
    void setUserType(int userType);
    String getName();
    void setName(String name);
    String getEmail();
    void setEmail(String email);
    String getMobile();
    void setMobile(String mobile);
    String getLoggedInUserEmail();
    String getLoggedInUserMobile();
    String getImageUrl();
    void setImageUrl(String imageUrl);
    String getDob();
    void setDob(String dob);
    String getBio();
    void setBio(String bio);
    String getUserCreatedDate();
    void setUserCreatedDate(String date);
    int getIsRenewalPending();
    void setIsRenewalPending(int status);
    int getIsSubAdmin();
    void setIsSubAdmin(int isSubAdmin);
    int getIsSmsEnabled();
    void setIsSmsEnabled(int value);
    int getIsEmailsEnabled();
    void setIsEmailsEnabled(int value);
    int getIsNotificationsEnabled();
    void setIsNotificationsEnabled(int value);
    String getDeviceToken();
    void setDeviceToken(String deviceToken);
    int getLastLoggedInUserId();
    void setLastLoggedInUserId(int userId);
    void saveLastLoggedInUser(String name, String mobile, String email);

    // ---- roles
    int getGuestId();
    void setGuestId(int guestId);
    int getParentId();
    void setParentId(int parentId);
    String getChildrenJson();
    void setChildrenJson(String childrenJson);
    /** The parent's children, as saved through childrenJson. */
    String getStudentsJson();
    int getSelectedStudentId();
    void setSelectedStudentId(int studentId);
    int getStudentId();
    void setStudentId(int studentId);
    String getParents();
    void setParents(String parents);
    int getTutorId();
    void setTutorId(int tutorId);
    Long getPremiumExpiry();
    void setPremiumExpiry(Long expiry);
    int getPremiumStatus();
    void setPremiumStatus(int status);
    String getPremiumType();
    void setPremiumType(String type);
    /** The plan that isPremiumUser and isFaculty test: the tutor's premium type. */
    String getClassplusPlan();
    String getUpgradeToProJson();
    void setUpgradeToProJson(String json);
    int getCaretakerTutorId();
    void setCaretakerTutorId(int caretakerTutorId);
    /** The caretaker whose fees were last read: the one stored as caretakerTutorId. */
    int getCaretakerId();
    void clearCaretakerData();
    float getTax();
    void setTax(float tax);

    // ---- organisation
    String getOrgDetailsJson();
    void setOrgDetailsJson(String json);
    String getOrgPlan();
    ArrayList<HelpVideoData> getHelpVideos();
    void setHelpVideos(ArrayList<HelpVideoData> helpVideos);
    String getYoutubeKey();
    void setYoutubeKey(String youtubeKey);
    String getYoutubeHtml();
    void setYoutubeHtml(String youtubeHtml);
    int getIsContentStoreFeature();
    void setIsContentStoreFeature(int value);
    int getIsStoreEnabled();
    void setIsStoreEnabled(int value);
    int getIsGroupStudyEnabled();
    void setIsGroupStudyEnabled(int value);
    int getIsWatermarkActive();
    void setIsWatermarkActive(int value);
    int getIsWebSocketEnabled();
    void setIsWebSocketEnabled(int value);
    String getFacebookAppId();
    void setFacebookAppId(String id);
    String getFacebookClientToken();
    void setFacebookClientToken(String token);
    String getTotalStudents();
    void setTotalStudents(String totalStudents);
    Long getOrgCreatedDate();
    void setOrgCreatedDate(Long date);
    int getTotalSignedUp();
    void setTotalSignedUp(int count);
    int getTotalStudyMaterial();
    void setTotalStudyMaterial(int count);
    String getAppUsageStartDate();
    void setAppUsageStartDate(String date);
    int getIsUxCamEnabled();
    void setIsUxCamEnabled(int value);
    int getRestrictScreenCast();
    void setRestrictScreenCast(int value);
    String getCurrencySymbol();
    void setCurrencySymbol(String symbol);
    int getIsInternationalFormat();
    void setIsInternationalFormat(int value);
    int getIsPostfix();
    void setIsPostfix(int value);
    String getAppIconUrl();
    void setAppIconUrl(String url);
    String getOrgName();
    void setOrgName(String name);
    String getContactUs();
    void setContactUs(String json);
    int getSendSmsEnabled();
    void setSendSmsEnabled(int value);
    int getIsNewStoreUi();
    void setIsNewStoreUi(int value);
    int getNewLoader();
    void setNewLoader(int value);
    int getIsWebStoreEnabled();
    void setIsWebStoreEnabled(int value);
    String getWebStoreUrl();
    void setWebStoreUrl(String url);
    String getOrgAppColor();
    void setOrgAppColor(String color);
    String getImgMarketing();
    void setImgMarketing(String url);
    int getIsDiy();
    void setIsDiy(int value);
    int getIsActiveSubscriber();
    void setIsActiveSubscriber(int value);
    int getIsGenericShare();
    void setIsGenericShare(int value);
    int getIsNewLiveServiceEnabled();
    void setIsNewLiveServiceEnabled(int value);
    int getIsOfflineDeletionOnLogout();
    void setIsOfflineDeletionOnLogout(int value);
    /** Hours, kept as the span in milliseconds that offline content may go unchecked. */
    long getOfflineCheckMaxHours();
    void setOfflineCheckMaxHours(long hours);
    int getIsCanAssignLiveClass();
    void setIsCanAssignLiveClass(int value);
    int getIsCourseMultipleValidityEnabled();
    void setIsCourseMultipleValidityEnabled(int value);

    // ---- clearing at logout
    /** Drops the cached screens' data of the user. */
    void clearUserCache();
    /** Clears the session store; the app-level store (device settings, last user) stays. */
    void clearSessionData();
    /** Offline content waiting to be synced when a student logs out, and the time of the last sync. */
    long getSyncTime();
    Observable<List<Object>> getUnauthenticatedContent();

    // ---- backend
    Observable<AuthTokenModel> refreshSession(JsonObject params);
    Observable<OrgDetailsResponse> getOrgDetails(String token);
    LiveData<ApiResponse<OrgSettingsResponse>> getOrgSettings(String appCountryCode, String appTimeZone, int orgId, String orgCode);
    Observable<FeeSettingsModel> getFeeSettings(String token, Integer tutorId);
    Observable<BlockedPackagesResponseModel> getBlockedPackages(String token);
    Observable<BaseResponseModel> registerDeviceToken(String token, JsonObject body);
    Observable<CreateLeadResponse> getInstalmentDetails(String token, JsonObject body);

    // free tests
    /** The tests and folders in a folder of the test library that can be shared (root: ""), a page at a time. */
    Observable<FreeTestResponseModel> getImportTestList(String token, String parentFolderId, int limit, int offset, String search);
    /** Shares tests or folders as free tests, with their timing and attempts. */
    Observable<BaseResponseModel> createFreeTest(String token, JsonObject body);
    Observable<BaseResponseModel> updateFreeTest(String token, String testId, JsonObject body);
}
