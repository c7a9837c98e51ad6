package com.sylavio.musicoffline.network.api;

import com.sylavio.musicoffline.network.bean.LoginData;
import com.sylavio.musicoffline.network.common.CONST;
import com.sylavio.musicoffline.network.converter.ClazzResponseData;
import com.sylavio.musicoffline.network.converter.LectureResponseData;
import com.sylavio.musicoffline.network.converter.LessonResponseData;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The school server's endpoints. Paths are relative to CONST.BASE_URL; every request carries the
 * access token header added by RetrofitGenerator.
 */
public interface ApiService{

    @FormUrlEncoded
    @POST("api/login")
    Observable<LoginData> login(@Field(CONST.s_field_username) String username,
                                @Field("password") String password);

    /**
     * Classes of the user the token belongs to, each with its courses and their lessons (no
     * slides).
     */
    @GET("api/clazz")
    Observable<ClazzResponseData> getClazzData();

    /**
     * One lesson with its slide list.
     */
    @GET("api/lesson")
    Observable<LessonResponseData> getLesson(@Query(CONST.s_field_clazzId) String clazzId,
                                             @Query(CONST.s_field_lessonId) String lessonId);

    /**
     * The body is a JSON array of lecture records; the answer maps each local id to a log id.
     */
    @POST("api/lecture/batch")
    Observable<LectureResponseData> lectureBatchSave(@Body RequestBody body);

    @FormUrlEncoded
    @POST("api/lecture/start")
    Observable<LectureResponseData> lectureStart(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/lecture/update")
    Observable<LectureResponseData> lectureUpdate(@FieldMap Map<String, Object> map);
}
