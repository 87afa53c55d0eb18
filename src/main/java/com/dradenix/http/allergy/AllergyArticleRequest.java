/*
 * Adds no parameters of its own; the answer is parsed into an AllergyArticleBean.
 */
package com.dradenix.http.allergy;

import com.dradenix.http.allergy.bean.AllergyArticleBean;
import com.dradenix.requestcore.MJToEntityRequest;

/** Asks for the allergy articles. */
public class AllergyArticleRequest extends MJToEntityRequest<AllergyArticleBean> {

    public AllergyArticleRequest() {
        super("https://allergy.api.weather-app.example/allergy/json/articles");
    }
}
