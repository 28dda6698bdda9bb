/*
 * Provides static combat helpers: hit tests of a line segment against a ship's shield circle or
 * its hull, visual effects built from smooth particles, nebula particles and zero-damage EMP arcs,
 * and two colour helpers. The methods share no state. Each call reads only its arguments and
 * pushes effects straight into the engine it is given. Both hit tests return null for "no hit", so
 * their results can be checked the same way. The short nebula overload forwards to the full
 * version. withAlpha and lerpColor clamp their inputs so out-of-range values still build a valid
 * Color.
 */
package data.scripts.util;

import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CombatEngineAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;

import java.awt.Color;

import org.lazywizard.lazylib.CollisionUtils;
import org.lazywizard.lazylib.MathUtils;
import org.lazywizard.lazylib.combat.entities.SimpleEntity;
import org.lwjgl.util.vector.Vector2f;

/**
 * Holds only static methods and no fields; every method works solely on its arguments and the
 * engine passed in.
 */
public class asihn_Util {

    /**
     * 计算线段与护盾的碰撞点
     * @param p1 线段起点
     * @param p2 线段终点
     * @param ship 持有护盾的战舰
     * @return 碰撞点坐标，无碰撞返回null
     */
    public static Vector2f getShieldCollisionPoint(Vector2f p1, Vector2f p2, ShipAPI ship) {
        // ship must be non-null; a ship with no shield, or with its shield lowered, yields null
        // before any geometry is done.
        ShieldAPI shield = ship.getShield();
        if (shield == null || !shield.isOn()) {
            return null; // 无护盾或护盾未开启
        }
        
        // The shield is first treated as a full circle with this centre and radius; the arc limit
        // is checked only after an intersection is found.
        Vector2f shieldCenter = shield.getLocation();
        float shieldRadius = shield.getRadius();
        
        // 射线与圆的碰撞检测公式
        Vector2f d = Vector2f.sub(p2, p1, null);
        // The segment is p1 + t*d with t in [0,1]; putting that into |p - centre|^2 = r^2 gives
        // a*t^2 + b*t + c = 0 with the a, b and c below.
        Vector2f f = Vector2f.sub(p1, shieldCenter, null);
        
        float a = d.lengthSquared();
        // a is zero only when p1 equals p2, and returning here also avoids dividing by 2a below.
        if (a <= 0) return null; // 无效射线（起点终点重合）
        
        float b = 2 * Vector2f.dot(f, d);
        // c is negative exactly when p1 lies inside the circle.
        float c = Vector2f.dot(f, f) - shieldRadius * shieldRadius;
        
        // Example: p1=(-200,0), p2=(200,0), centre at the origin, r=100 gives d=(400,0),
        // f=(-200,0), a=160000, b=-160000, c=30000, so the discriminant is 2.56e10-1.92e10=6.4e9
        // and its root is 80000.
        float discriminant = b * b - 4 * a * c;
        if (discriminant < 0) {
            return null; // 无碰撞
        }
        
        // 计算较近的交点
        discriminant = (float) Math.sqrt(discriminant);
        // Only the smaller root, where the segment enters the circle, is used; with the numbers
        // above t=(160000-80000)/320000=0.25, which gives the point (-100,0).
        float t = (-b - discriminant) / (2 * a);
        
        // If p1 is inside the circle the smaller root is negative, so such a segment returns null
        // even though it leaves through the shield; t>1 means the circle starts beyond p2.
        if (t < 0 || t > 1) {
            return null; // 碰撞点不在线段范围内
        }
        
        // 计算碰撞点坐标
        Vector2f collisionPoint = Vector2f.add(p1, (Vector2f)new Vector2f(d).scale(t), null);
        
        // 检查碰撞点是否在护盾防护角度内
        if (!shield.isWithinArc(collisionPoint)) {
            return null; // 碰撞点在护盾防护角度外
        }
        
        // The point is a new vector built by Vector2f.add with a null destination, so p1 and p2
        // are left unchanged.
        return collisionPoint;
    }
    
    /**
     * 对舰体外观进行精确碰撞检测
     * @param p1 线段起点
     * @param p2 线段终点
     * @param ship 目标战舰
     * @return 碰撞点坐标，无碰撞返回null
     */
    public static Vector2f getPreciseCollisionPoint(Vector2f p1, Vector2f p2, ShipAPI ship) {
        // 先将精确边界更新到战舰当前位置和朝向
        BoundsAPI shipBounds = ship.getExactBounds();
        // The null check lets a ship without exact bounds skip the update and still reach the hit
        // test below.
        if (shipBounds != null){
            shipBounds.update(ship.getLocation(), ship.getFacing());
        }
        
        // LazyLib's CollisionUtils does the segment-versus-hull test; the bounds are refreshed
        // first so the test uses the ship's current location and facing.
        return CollisionUtils.getCollisionPoint(p1, p2, ship);
    }

    /**
     * 在护盾撞击点生成两侧飞溅的粒子
     * @param engine 战斗引擎
     * @param collisionPoint 护盾撞击点
     * @param shieldNormal 护盾碰撞法线方向
     * @param color1 粒子颜色1
     * @param color2 粒子颜色2
     * @param particleCount 每侧粒子数量
     * @param minVel 粒子最小速度
     * @param maxVel 粒子最大速度
     * @param size 粒子大小
     * @param duration 粒子持续时间
     */
    public static void spawnShieldHitParticles(CombatEngineAPI engine, Vector2f collisionPoint, 
                                              Vector2f shieldNormal, Color color1, Color color2,
                                              int particleCount, float minVel, float maxVel,
                                              float size, float duration) {
        
        // 1. 计算与法线垂直的方向（用于两侧飞溅）
        Vector2f normalized = new Vector2f(shieldNormal);
        // A zero normal is left as it is, since normalising a zero vector would divide by zero;
        // both perpendiculars then come out zero and every particle gets zero velocity.
        if (normalized.lengthSquared() > 0) {
            normalized.normalise();
        }
        
        // 垂直于法线的向量（两个方向）
        Vector2f perpendicular1 = new Vector2f(-normalized.y, normalized.x);
        // Rotating the unit normal by +90 and -90 degrees gives the two tangents, so particles
        // spray along the shield surface; normal (1,0) gives (0,1) and (0,-1).
        Vector2f perpendicular2 = new Vector2f(normalized.y, -normalized.x);
        
        // 2. 在一侧生成粒子
        for (int i = 0; i < particleCount; i++) {
            // 在撞击点附近随机位置生成粒子
            Vector2f particlePos = MathUtils.getRandomPointInCircle(collisionPoint, 10f);
            
            // 随机速度大小
            float speed = MathUtils.getRandomNumberInRange(minVel, maxVel);
            
            // 速度方向向量（沿垂直方向）
            Vector2f particleVel = new Vector2f(
                perpendicular1.x * speed,
                perpendicular1.y * speed
            );
            
            // 添加粒子
            engine.addSmoothParticle(particlePos, particleVel, size, 1f, duration, 
                                   i % 2 == 0 ? color1 : color2); // 交替使用两种颜色
        }
        
        // 3. 在另一侧生成粒子（方向相反）
        for (int i = 0; i < particleCount; i++) {
            // Each particle gets its own spawn point within 10 units and its own speed, so the two
            // sides are not mirror copies of each other.
            Vector2f particlePos = MathUtils.getRandomPointInCircle(collisionPoint, 10f);
            float speed = MathUtils.getRandomNumberInRange(minVel, maxVel);
            
            Vector2f particleVel = new Vector2f(
                perpendicular2.x * speed,
                perpendicular2.y * speed
            );
            
            // Colours alternate by index within each side, so with an odd count color1 is used
            // once more than color2 on each side; the 1f argument is brightness.
            engine.addSmoothParticle(particlePos, particleVel, size, 1f, duration, 
                                   i % 2 == 0 ? color1 : color2);
        }
    }

    /**
     * 在圆环上生成向外发射的粒子（中空爆炸环效果）
     */
    public static void spawnRingParticles(CombatEngineAPI engine, Vector2f location, 
            int count, float innerRadius, float outerRadius, float minSpeed, float maxSpeed,
            float size, float duration, Color color) {
        
        // With count 0 the loop never runs, so the division on the next line is never reached.
        for (int i = 0; i < count; i++) {
            // Angles are evenly spaced: count=8 gives 0, 45, 90 and so on up to 315 degrees.
            float arc = 360f / count * i;
            // A unit vector at this angle serves as the outward direction for both rings.
            Vector2f dir = MathUtils.getPointOnCircumference(null, 1f, arc);
            // 外环位置（大圆）
            Vector2f outerEdge = MathUtils.getPointOnCircumference(location, outerRadius, arc);
            // 内环位置（小圆）
            Vector2f innerEdge = MathUtils.getPointOnCircumference(location, innerRadius, arc);
            
            // 外环粒子向外发射
            Vector2f outerVel = new Vector2f(dir);
            // Each ring draws its own random speed, so the inner and outer particles at the same
            // angle drift apart.
            outerVel.scale(MathUtils.getRandomNumberInRange(minSpeed, maxSpeed));
            
            // 内环粒子向外发射
            Vector2f innerVel = new Vector2f(dir);
            innerVel.scale(MathUtils.getRandomNumberInRange(minSpeed, maxSpeed));
            
            // 创建两个层次的粒子效果：外环更大的粒子，内环更小的粒子
            engine.addSmoothParticle(outerEdge, outerVel, size, 1.0f, duration, color);
            // Inner particles are three quarters of the outer size and last 85% as long.
            engine.addSmoothParticle(innerEdge, innerVel, size * 0.75f, 1.0f, duration * 0.85f, color);
        }
    }

   /**
     * 在炮口周围生成锥形粒子
     */
    public static void spawnMuzzleConeParticles(CombatEngineAPI engine, Vector2f location,
            float facing, Vector2f velocity, int particleCount, float coneAngle,
            float minSpeed, float maxSpeed, float minFadeIn, float maxFadeIn,
            float minFadeOut, float maxFadeOut, Color color) {

        // The offset is uniform in [-coneAngle, coneAngle], so coneAngle is a half-angle: a value
        // of 15 gives a 30-degree cone around facing.
        for (int i = 0; i < particleCount; i++) {
            // 偏移角度计算
            float coneDirection = facing + MathUtils.getRandomNumberInRange(-coneAngle, coneAngle);
            // 随机速度
            float particleSpeed = MathUtils.getRandomNumberInRange(minSpeed, maxSpeed);
            // This gives a vector of length particleSpeed along the cone direction; the base
            // velocity is then added in place, so the particles move along with it.
            Vector2f particleVelocity = MathUtils.getPointOnCircumference(null, particleSpeed, coneDirection);
            // 添加基础速度
            Vector2f.add(particleVelocity, velocity, particleVelocity);

            // 在武器枪口周围生成粒子，轻微随机偏移
            Vector2f particleLocation = MathUtils.getRandomPointInCircle(location, 8.0f);

            // 创建粒子
            engine.addSmoothParticle(particleLocation, particleVelocity,
                    MathUtils.getRandomNumberInRange(minFadeIn, maxFadeIn), 1.0f,
                    MathUtils.getRandomNumberInRange(minFadeOut, maxFadeOut), color);
        }
    }

    /**
     * Forwards every argument unchanged, and in the same order, to addNebulaParticle.
     */
    public static void spawnNebulaParticle(CombatEngineAPI engine, Vector2f location,
            Vector2f velocity, float startSize, float endSize, float rampUp, float hold, float duration, Color color) {

        // 创建粒子
        engine.addNebulaParticle(location, velocity,
                startSize, endSize, rampUp, hold, duration, color);
    }

    /**
     * 在圆形区域内生成星云粒子效果
     * @param engine 战斗引擎
     * @param location 生成位置中心
     * @param radius 生成区域半径
     * @param count 粒子数量
     * @param minSize 最小粒子尺寸
     * @param maxSize 最大粒子尺寸
     * @param endSize 粒子结束尺寸
     * @param rampUp 粒子淡入时间
     * @param fullTime 粒子完全显示时间
     * @param minDuration 最小持续时间
     * @param maxDuration 最大持续时间
     * @param color 粒子颜色
     */
    public static void spawnNebulaParticles(CombatEngineAPI engine, Vector2f location, float radius, int count,
            float minSize, float maxSize, float endSize, float rampUp, float fullTime, 
            float minDuration, float maxDuration, Color color) {
        
        // 在指定半径内随机位置生成多个粒子
        for (int i = 0; i < count; i++) {
            Vector2f nebulaLocation;
            // A radius of zero or less puts every particle exactly at location, and
            // getRandomPointInCircle is then never called with that radius.
            if (radius > 0) {
                nebulaLocation = MathUtils.getRandomPointInCircle(location, radius);
            } else {
                // A copy gives each particle its own vector rather than the caller's location
                // object.
                nebulaLocation = new Vector2f(location);
            }
            
            float size = MathUtils.getRandomNumberInRange(minSize, maxSize);
            // Size and lifetime are drawn separately for each particle; the short overload passes
            // equal bounds, so both draws return that fixed value.
            float duration = MathUtils.getRandomNumberInRange(minDuration, maxDuration);
            // endSize is shared by all particles; only the starting size and the lifetime vary.

            // 使用静止的粒子速度
            Vector2f nebulaVelocity = new Vector2f();

            // 创建星云粒子
            engine.addNebulaParticle(
                nebulaLocation,
                nebulaVelocity,
                size,
                endSize,
                rampUp,
                fullTime,
                duration,
                color
            );
        }
    }
    /**
     * 在圆形区域内生成固定尺寸和持续时间的星云粒子效果
     * @param engine 战斗引擎
     * @param location 生成位置中心
     * @param radius 生成区域半径
     * @param count 粒子数量
     * @param size 粒子尺寸
     * @param endSize 结束尺寸
     * @param duration 持续时间
     * @param color 粒子颜色
     */
    public static void spawnNebulaParticles(CombatEngineAPI engine, Vector2f location, float radius, int count,
            float size, float endSize, float duration, Color color) {
        // 调用多参数版本，尺寸和持续时间不做随机
        spawnNebulaParticles(engine, location, radius, count, size, size, endSize,
                0f, 1f, duration, duration, color);
    }

    /**
     * 沿指定角度创建直线形的电弧光效
     */ 
    public static void createStraightStripFlare(ShipAPI sourceShip, Vector2f edgePos, CombatEngineAPI engine, 
    float brightness, float length, float duration, Color endcolor, Color fringecolor, float[] angle, int segments) {
        // 设置颜色透明度
        int endAlpha = Math.min(255, (int) (255f * brightness));
        // Alpha scales with brightness: 1 gives 255 and 204, and 0.5 gives 127 and 102. Math.min
        // caps brightness above 1, but brightness must not be negative or new Color rejects the
        // alpha.
        int fringeAlpha = Math.min(255, (int) (255f * brightness * 0.8f));

        // 生成线段
        for (float angle_i : angle) {
            // 只生成指定条数的线段
            for (int i = 0; i < segments; i++) {
                // 在直线上生成点
                float relativeX = MathUtils.getRandomNumberInRange(-1f, 1f) * length;
                // Each endpoint lies on the line through edgePos at angle_i, at a random signed
                // distance of up to length, so arcs reach out both ways along that line.
                float relativeY = 0f; // Y坐标保持为0，即始终在直线上

                // 转换为世界坐标
                float baseAngle = (float) Math.toRadians(angle_i);
                float perpAngle = (float) Math.toRadians(angle_i + 90f); // 垂直方向
                Vector2f endPos = new Vector2f(edgePos);
                // With relativeY fixed at zero the perpendicular terms add nothing; for example
                // angle 0 with relativeX -40 puts endPos 40 units to the left of edgePos.
                endPos.x += Math.cos(baseAngle) * relativeX + Math.cos(perpAngle) * relativeY;
                endPos.y += Math.sin(baseAngle) * relativeX + Math.sin(perpAngle) * relativeY;

                // 创建带透明度的颜色对象
                Color mainColor = new Color(
                    endcolor.getRed(),
                    endcolor.getGreen(),
                    endcolor.getBlue(),
                    fringeAlpha
                );

                Color fringeColor = new Color(
                    fringecolor.getRed(),
                    fringecolor.getGreen(),
                    fringecolor.getBlue(),
                    endAlpha
                );

                // 创建无伤害电弧
                EmpArcEntityAPI emp = engine.spawnEmpArc(
                    sourceShip,
                    edgePos,
                    new SimpleEntity(edgePos),
                    new SimpleEntity(endPos),
                    DamageType.ENERGY,
                    0f,   // 伤害
                    0f,   // EMP伤害
                    1000f, // 最大范围
                    null, // 命中音效
                    500f + duration * 100f, // 厚度
                    mainColor,
                    fringeColor
                );

                // 设置单次闪烁模式
                if (emp != null) {
                    // duration only sets the arc thickness here (duration 2 gives 700); the null
                    // check guards the flicker call in case no arc was returned.
                    emp.setSingleFlickerMode();
                }
            }
        }

    }

 /**
     * 以散光形式创建多道电弧
     * @param sourceShip 电弧的来源战舰
     * @param edgePos 爆炸边缘位置
     * @param engine 战斗引擎
     * @param brightness 亮度（0-1）
     * @param length 电弧长度
     * @param duration 用于计算电弧厚度
     * @param widthMult 宽度乘数
     * @param color 主颜色
     * @param secondaryColor 次颜色
     * @param angles 角度数组
     * @param segments 每个角度的段数
     */
    public static void createScatteredFlare(ShipAPI sourceShip, Vector2f edgePos, CombatEngineAPI engine, 
    float brightness, float length, float duration, float widthMult, Color color, Color secondaryColor, float[] angles, int segments) {

        // 调整亮度和透明度
        int endAlpha = Math.min(255, (int) (255f * brightness));
        // Same alpha scaling as the straight flare: brightness 1 gives 255 for the secondary
        // colour and 204 for the main colour.
        int fringeAlpha = Math.min(255, (int) (255f * brightness * 0.8f));

        // Spawns angles.length * segments arcs in total; an empty array or zero segments spawns
        // nothing.
        for (float baseAngle : angles) {
            // 预先计算当前角度及其垂直方向的三角函数
            // The sine and cosine of the angle and of its perpendicular are computed once per
            // angle instead of once per segment.
            float crossAngle = baseAngle + 90f; 
            float cosEdge = (float) Math.cos(Math.toRadians(baseAngle));
            float sinEdge = (float) Math.sin(Math.toRadians(baseAngle));
            float crossCos = (float) Math.cos(Math.toRadians(crossAngle));
            float crossSin = (float) Math.sin(Math.toRadians(crossAngle));

            for (int i = 0; i < segments; i++) {
                // 沿角度方向及其垂直方向随机偏移
                float relativeX = MathUtils.getRandomNumberInRange(-1f, 1f) * length;
                // Endpoints fall in a rectangle centred on edgePos: length 100 and widthMult 0.2
                // allow up to ±100 along the angle and ±20 across it, and widthMult 0 reduces this
                // to the straight flare's line.
                float relativeY = MathUtils.getRandomNumberInRange(-1f, 1f) * length * widthMult;

                // 转换到世界坐标
                Vector2f endPos = new Vector2f(edgePos);
                // Rotates the local (relativeX, relativeY) offset into world space, using the
                // angle's direction for X and its perpendicular for Y.
                endPos.x += cosEdge * relativeX + crossCos * relativeY;
                endPos.y += sinEdge * relativeX + crossSin * relativeY;

                // 最终颜色（带透明度）
                Color finalColor = new Color(
                    color.getRed(),
                    color.getGreen(),
                    color.getBlue(),
                    fringeAlpha
                );
                
                Color finalSecondaryColor = new Color(
                    Math.max(0, Math.min(255, secondaryColor.getRed())),
                    Math.max(0, Math.min(255, secondaryColor.getGreen())),
                    Math.max(0, Math.min(255, secondaryColor.getBlue())),
                    endAlpha
                );

                // 创建电弧
                EmpArcEntityAPI arc = engine.spawnEmpArc(
                    sourceShip,
                    edgePos,
                    new SimpleEntity(edgePos),
                    new SimpleEntity(endPos),
                    DamageType.ENERGY,
                    0, 0, 1000f, // 无伤害
                    null,
                    500f + duration * 100f, // 厚度
                    finalColor,
                    finalSecondaryColor
                );

                // 设置为单次闪烁模式
                if (arc != null) {
                    // As in the straight flare, each arc has no damage or EMP, and duration only
                    // sets its thickness.
                    arc.setSingleFlickerMode();
                }
            }
        }
    }
    
    /**
     * 返回指定透明度的颜色
     */
    public static Color withAlpha(Color color, int alpha) {
        // alpha is clamped to 0..255, so 300 becomes 255 and -5 becomes 0, instead of making Color
        // throw.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), 
                        Math.max(0, Math.min(255, alpha)));
    }
    
    /**
     * 线性插值颜色
     */
    public static Color lerpColor(Color color1, Color color2, float factor) {
        // factor is clamped to [0,1], so the result never goes past either end colour.
        factor = Math.max(0, Math.min(1, factor));
        // Example: red (255,0,0) to blue (0,0,255) at factor 0.5 gives (127,0,127), because the
        // cast truncates 127.5.
        int r = (int) (color1.getRed() * (1 - factor) + color2.getRed() * factor);
        int g = (int) (color1.getGreen() * (1 - factor) + color2.getGreen() * factor);
        int b = (int) (color1.getBlue() * (1 - factor) + color2.getBlue() * factor);
        // Alpha is blended too, so mixing an opaque colour with a transparent one gives partial
        // transparency.
        int a = (int) (color1.getAlpha() * (1 - factor) + color2.getAlpha() * factor);
        return new Color(r, g, b, a);
    }
}
