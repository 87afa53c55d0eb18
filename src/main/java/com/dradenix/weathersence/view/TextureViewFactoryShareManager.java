/*
 * Thin wrapper delivered through the factory's LiveData; each call forwards to
 * getAvailableTextureView, which also swaps in a fresh spare.
 */
package com.dradenix.weathersence.view;

public class TextureViewFactoryShareManager {

    private TextureViewFactoryView view;


    public TextureViewFactoryShareManager(TextureViewFactoryView view) {
        this.view = view;
    }


    public PageGLTextureView getAvalibleTextureView(){
       return view.getAvailableTextureView();
    }
}
