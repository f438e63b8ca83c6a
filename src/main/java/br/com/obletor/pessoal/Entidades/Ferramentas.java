/*
 * Plain holder pairing an email text with a senha text, with one getter and one setter for each.
 */
package br.com.obletor.pessoal.Entidades;

public class Ferramentas {

    private String email;
    private String senha;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
