/*
 * Declares the CouchDB HTTP endpoints as a Retrofit interface, and NarraliveService builds the
 * implementation that resolves each relative path against the configured server URL. Most methods
 * return LiveData wrapping ApiResponse, which depends on the LiveDataCallAdapterFactory registered
 * there. getDocument alone returns a plain Call carrying the unparsed response body. Organizations
 * are read from one fixed database, while stories, authors and experiences are read from a
 * database named by the id passed in.
 */
package gr.zaltelin.di.madgik.fernweh.dashboard.api;

import androidx.lifecycle.LiveData;

import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.ApiResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.AuthorResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.ExperienceResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.OrganizationResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.StoryResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.AllDocsResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.ArrayResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.FindResponse;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.IdKeyValueDocQuadruple;
import gr.zaltelin.di.madgik.fernweh.dashboard.api.response.couchdb.IdKeyValueTriple;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CouchApi {

    /**
     * CouchDB expects keys as a JSON array encoded into one string, for example ["a","b"]. With
     * include_docs, each row carries the full document alongside its id, key and value.
     */
    @GET("organizations/_all_docs?include_docs=true")
    @Headers("Content-Type: application/json")
    LiveData<ApiResponse<AllDocsResponse<IdKeyValueDocQuadruple<OrganizationResponse>>>> getOrganizations(
            @Query("keys") String keys
    );

    @GET("organizations/_design/organizations/_view/all")
    LiveData<ApiResponse<AllDocsResponse<OrganizationResponse>>> getAllOrganizations();

    @GET("organizations/{organizationId}")
    LiveData<ApiResponse<OrganizationResponse>> getOrganization(
            @Path("organizationId") String organizationId
    );

    /**
     * Rows of _all_docs are parsed straight into StoryResponse, and its registered Deserializer
     * takes the row's doc field when present, which include_docs=true supplies.
     */
    @GET("{organizationId}/_all_docs?include_docs=true")
    @Headers("Content-Type: application/json")
    LiveData<ApiResponse<AllDocsResponse<StoryResponse>>> getStories(
            @Path("organizationId") String organizationId
    );

    // Body should include selector (and optionally fields)
    @POST("{organizationId}/_find")
    @Headers("Content-Type: application/json")
    LiveData<ApiResponse<FindResponse<StoryResponse>>> findStories(
            @Path("organizationId") String organizationId,
            @Body RequestBody selectorBody
    );

    /**
     * group=true collapses the view's rows per key, giving one row per author. keys restricts the
     * result to the JSON array of names given, while getAllAuthors calls the same view without a
     * filter.
     */
    @GET("{databaseId}/_design/helperFunctions/_view/getAuthors?group=true")
    LiveData<ApiResponse<ArrayResponse<AuthorResponse>>> getAuthors(
            @Path("databaseId") String databaseId,
            @Query("keys") String keys
    );

    @GET("{databaseId}/_design/helperFunctions/_view/getAuthors?group=true")
    LiveData<ApiResponse<ArrayResponse<AuthorResponse>>> getAllAuthors(
            @Path("databaseId") String databaseId
    );

    /**
     * key must be JSON-encoded, so a string value needs its own quotes, for example "name" with
     * the quotation marks included.
     */
    @GET("{databaseId}/_design/helperFunctions/_view/getExperiencesByAuthor")
    LiveData<ApiResponse<AllDocsResponse<IdKeyValueTriple<ExperienceResponse>>>> getExperiences(
            @Path("databaseId") String databaseId,
            @Query("key") String key
    );

    // Body should include selector (and optionally fields)
    @Headers("Content-Type: application/json")
    @POST("{databaseId}/_find")
    LiveData<ApiResponse<FindResponse<ExperienceResponse>>> findExperiences(
            @Path("databaseId") String databaseId,
            @Body RequestBody selectorBody
    );

    /**
     * Returns the unparsed body, so no converter runs, and the caller must close or fully consume
     * the ResponseBody.
     */
    @GET("{databaseId}/{documentId}")
    Call<ResponseBody> getDocument(
            @Path("databaseId") String databaseId,
            @Path("documentId") String documentId
    );
}
