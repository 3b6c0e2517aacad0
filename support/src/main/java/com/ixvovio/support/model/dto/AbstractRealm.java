package com.ixvovio.support.model.dto;

import java.util.ArrayList;
import java.util.List;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;

/**
 * shiro-realm 基类
 */
public abstract class AbstractRealm extends AuthorizingRealm {

    /**
     * 始终返回 false, 不缓存认证信息
     *
     * @param token             AuthenticationToken
     * @param info              AuthenticationInfo
     * @return                  if enable
     */
    @Override
    protected boolean isAuthenticationCachingEnabled(AuthenticationToken token, AuthenticationInfo info) {
        return false;
    }

    /**
     * The authorization cache is keyed by the primary principal alone, so two collections with the
     * same id share one cached entry whatever their other principals.
     */
    @Override
    protected Object getAuthorizationCacheKey(PrincipalCollection principals) {
        return principals.getPrimaryPrincipal();
    }

    @Override
    public void clearCachedAuthorizationInfo(PrincipalCollection principals) {
        super.clearCachedAuthorizationInfo(principals);
    }

    /**
     * Empties the whole authorization cache for every user of this realm; getAuthorizationCache()
     * may be null when caching is off.
     */
    public void clearAllCachedAuthorizationInfo() {
        getAuthorizationCache().clear();
    }


    /**
     * 第一个 principal 为 id, 其余按顺序追加;
     * realm 名称为 realmClass 的类名
     *
     * @see PrincipalCollection#getPrimaryPrincipal()
     *
     * @param realmClass        realm 类
     * @param id                id
     * @param principals        其余 principal
     * @return                  SimplePrincipalCollection
     */
    public static SimplePrincipalCollection createPrincipal(Class<? extends AbstractRealm> realmClass, Long id, Object... principals) {
        // Order matters: id must go first so getPrimaryPrincipal() returns it, which the cache key
        // above relies on.
        List<Object> list = new ArrayList<>();
        list.add(id);
        for (Object principal : principals) {
            list.add(principal);
        }
        // The realm name is the class name, so principals built for one realm class are only
        // matched by realms with that same name.
        return new SimplePrincipalCollection(list, realmClass.getName());
    }

}
